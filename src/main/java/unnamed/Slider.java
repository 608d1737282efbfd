/*
 * Draws a horizontal slider widget: a bordered bar, a 6-pixel handle placed by mapping value from
 * the min..max range onto the bar, and a centered label. render asks containsPoint whether the
 * game's current mouse position is over the bar, so the hover colours follow live input on every
 * frame.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import java.util.HashMap;

import org.lwjgl.opengl.GL11;

public final class Slider extends Widget {
	
	String label;
	float value;
	String name;
	float min;
	float max;
	HashMap<Float, String> valueNames = new HashMap<Float, String>();
	private FontRenderer font;
	private CliffBlaster game;
	
	public Slider(int id, int x, int y, int width, String name, float min, float max, FontRenderer font, CliffBlaster game) {
		super(id, x, y, width);
		this.label = name;
		this.name = name;
		// Starting at min puts the handle at the left edge, spanning x+1 to x+7.
		this.value = min;
		this.min = min;
		this.max = max;
		this.font = font;
		this.game = game;
	}
	
	@Override
	public final void render() {
		// A disabled slider never shows the hover colours, even with the mouse over it.
		boolean hovered = !this.disabled && this.containsPoint();

		GL11.glBegin(GL11.GL_QUADS);
		if(hovered) {
			GL11.glColor3f(0.63F, 0.63F, 0.63F);
		} else {
			GL11.glColor3f(0.0F, 0.0F, 0.0F);
		}
		GL11.glVertex2i(this.x, this.y);
		GL11.glVertex2i(this.x, this.y + this.height);
		GL11.glVertex2i(this.x + this.width, this.y + this.height);
		GL11.glVertex2i(this.x + this.width, this.y);
		
		// This inner quad is inset by one pixel, so the outer quad shows only as a 1-pixel frame.
		GL11.glColor3b((byte)0x00, (byte)0x00, (byte)0x00);
		GL11.glVertex2i(this.x + 1, this.y + 1);
		GL11.glVertex2i(this.x + 1, this.y + this.height - 1);
		GL11.glVertex2i(this.x + this.width - 1, this.y + this.height - 1);
		GL11.glVertex2i(this.x + this.width - 1, this.y + 1);
		if(this.disabled) {
			GL11.glColor3f(0.25F, 0.25F, 0.25F);
		} else if(hovered) {
			GL11.glColor3f(0.5F, 0.5F, 0.625F);
		} else {
			GL11.glColor3f(0.45F, 0.45F, 0.45F);
		}
		int l;
		// The handle travels over width-8 pixels, so it stays inside the frame at both ends. For
		// example, with x=100, width=208, min=0, max=10 and value=5, l = 100 + 5*200/10 = 200 and
		// the handle spans 201 to 207; at value=max it ends at x+width-1.
		GL11.glVertex2i(1 + (l = (int)(this.x + ((this.value - this.min) * (this.width - 8)) / (this.max - this.min))), this.y + 1);
		GL11.glVertex2i(1 + l, this.y + this.height - 1);
		GL11.glVertex2i(1 + l + 6, this.y + this.height - 1);
		GL11.glVertex2i(1 + l + 6, this.y + 1);
		GL11.glEnd();
		// The text is drawn after glEnd has closed the quad batch, centered horizontally and
		// placed 4 pixels above the vertical middle.
		l = this.font.getStringWidth(this.label) / 2;
		this.font.drawStringWithShadow(this.label, this.x + this.width / 2 - l, this.y + this.height / 2 - 4, 0xffffff);
	}

	public final boolean containsPoint() {
		int mouseX = this.game.getMouseX();
		int mouseY = this.game.getMouseY();
		// The bounds are inclusive on every side, so the edge pixels count as inside.
		return mouseX >= this.x && mouseX <= this.x + this.width && mouseY >= this.y && mouseY <= this.y + this.height;
	}

}
