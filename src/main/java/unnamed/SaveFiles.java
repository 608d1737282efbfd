package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * <p>The tile under the crosshair and the face of it that was hit.</p>
 */
public final class SaveFiles {
	/** X, y and z of the tile. */
	public int x;
	public int y;
	public int z;
	/** Face hit: 1/2 = +y/-y, 4/8 = +x/-x, 15/16 = +z/-z. */
	public int face;

	/**
	 * The casts truncate, so the box's max corner is expected to lie on whole numbers.
	 */
	public SaveFiles(BoundingBox selectionBox, int face) {
		// A tile's box spans x - 1 to x, so its max corner is the tile's position
		this.x = (int) selectionBox.maxX;
		this.y = (int) selectionBox.maxY;
		this.z = (int) selectionBox.maxZ;
		this.face = face;
	}

	/**
	 * <p>Draws the faces of a box in the current colour.</p>
	 */
	public static void drawBox(BoundingBox box) {
		// GL_QUADS takes every four vertices as one quad, so adding or dropping a vertex shifts
		// every face after it.
		float x0 = box.minX, y0 = box.minY, z0 = box.minZ;
		float x1 = box.maxX, y1 = box.maxY, z1 = box.maxZ;
		// Each face's corners run counter-clockwise seen from outside the box, which OpenGL's
		// default rule treats as the front; keep that order when editing.
		GL11.glBegin(GL11.GL_QUADS);
		// Top
		GL11.glVertex3f(x0, y1, z0);
		GL11.glVertex3f(x0, y1, z1);
		GL11.glVertex3f(x1, y1, z1);
		GL11.glVertex3f(x1, y1, z0);
		// Bottom
		GL11.glVertex3f(x0, y0, z0);
		GL11.glVertex3f(x1, y0, z0);
		GL11.glVertex3f(x1, y0, z1);
		GL11.glVertex3f(x0, y0, z1);
		// East
		GL11.glVertex3f(x1, y0, z0);
		GL11.glVertex3f(x1, y1, z0);
		GL11.glVertex3f(x1, y1, z1);
		GL11.glVertex3f(x1, y0, z1);
		// West
		GL11.glVertex3f(x0, y0, z0);
		GL11.glVertex3f(x0, y0, z1);
		GL11.glVertex3f(x0, y1, z1);
		GL11.glVertex3f(x0, y1, z0);
		// South
		GL11.glVertex3f(x0, y0, z1);
		GL11.glVertex3f(x1, y0, z1);
		GL11.glVertex3f(x1, y1, z1);
		GL11.glVertex3f(x0, y1, z1);
		// North
		GL11.glVertex3f(x0, y0, z0);
		GL11.glVertex3f(x0, y1, z0);
		GL11.glVertex3f(x1, y1, z0);
		GL11.glVertex3f(x1, y0, z0);
		GL11.glEnd();
	}
}
