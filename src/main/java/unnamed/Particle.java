package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * <p>A small box that falls under gravity until it lands.</p>
 */
public final class Particle extends Entity {
	private static final float SIZE = 0.2F;

	public Particle(World world) {
		super(world, (byte)0);
	}

	@Override
	public final void tick() {
		this.motionY -= 0.08F;
		this.move(this.motionX, this.motionY, this.motionZ);
	}

	/**
	 * <p>Moves the render position and draws the particle there.</p>
	 */
	@Override
	public final void updateRender(float delta) {
		super.updateRender(delta);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(1.0F, 0.5F, 0.0F, 1.0F);
		// Centred on the entity's box, which is 0.6 wide
		float x = this.renderX + 0.3F - SIZE / 2, z = this.renderZ + 0.3F - SIZE / 2;
		SaveFiles.drawBox(new BoundingBox(x, this.renderY, z, x + SIZE, this.renderY + SIZE, z + SIZE));
		GL11.glEnable(GL11.GL_TEXTURE_2D);
	}
}
