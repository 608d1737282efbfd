package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * <p>The loading screen shown while a level is generated, loaded or saved.</p>
 */
public final class ProgressListener {
	public String title = "";
	public String subtitle = "";
	private CliffBlaster game;
	private long lastUpdate = 0;

	public ProgressListener(CliffBlaster game) {
		this.game = game;
	}

	/**
	 * <p>Draws the title, the subtitle and a progress bar, at most every 20 ms.</p>
	 * @param percent	Progress of the current step, 0 to 100.
	 */
	public final void updateProgress(int percent) {
		long now = System.currentTimeMillis();
		if (now - this.lastUpdate < 20) {
			return;
		}
		this.lastUpdate = now;

		int width = this.game.getScreenWidth();
		int height = this.game.getScreenHeight();
		Camera.setupOrtho(width, height);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		int barX = width / 2 - 50;
		int barY = height / 2 + 16;
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glColor3f(0.5F, 0.5F, 0.5F);
		GL11.glVertex2i(barX, barY);
		GL11.glVertex2i(barX, barY + 2);
		GL11.glVertex2i(barX + 100, barY + 2);
		GL11.glVertex2i(barX + 100, barY);
		GL11.glColor3f(0.5F, 1.0F, 0.5F);
		GL11.glVertex2i(barX, barY);
		GL11.glVertex2i(barX, barY + 2);
		GL11.glVertex2i(barX + percent, barY + 2);
		GL11.glVertex2i(barX + percent, barY);
		GL11.glEnd();

		FontRenderer font = this.game.fontRenderer;
		font.drawStringWithShadow(this.title, (width - font.getStringWidth(this.title)) / 2, height / 2 - 20, 0xFFFFFF);
		font.drawStringWithShadow(this.subtitle, (width - font.getStringWidth(this.subtitle)) / 2, height / 2 - 4, 0xFFFFFF);
		Display.update();
	}
}
