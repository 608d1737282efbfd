package unnamed;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * <p>Collects textured, coloured vertices and draws them from client arrays.</p>
 */
public final class Tessellator {
	public static final Tessellator instance = new Tessellator();

	private static final int MAX_VERTICES = 3 * 4096;

	private FloatBuffer vertices = BufferUtils.createFloatBuffer(MAX_VERTICES * 3);
	private FloatBuffer texCoords = BufferUtils.createFloatBuffer(MAX_VERTICES * 2);
	private FloatBuffer colors = BufferUtils.createFloatBuffer(MAX_VERTICES * 4);
	private int mode;
	private int colorComponents;
	private int vertexCount = 0;
	private float r, g, b;

	/** When set, the vertices keep the current GL colour. */
	public boolean noColor = false;

	private Tessellator() {
	}

	/**
	 * <p>Starts a new batch of primitives.</p>
	 * @param mode		GL primitive mode.
	 * @param colorComponents	Colour components kept per vertex (3 or 4).
	 */
	public final void begin(int mode, int colorComponents) {
		this.mode = mode;
		this.colorComponents = colorComponents;
		this.noColor = false;
		this.clear();
	}

	public final void setColor(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public final void addTexVertex(float x, float y, float z, float u, float v) {
		this.vertices.put(x).put(y).put(z);
		this.texCoords.put(u).put(v);
		this.colors.put(this.r).put(this.g).put(this.b);
		if (this.colorComponents == 4) {
			this.colors.put(1.0F);
		}
		// Flush only after a whole triangle, so that primitives are never split
		if (++this.vertexCount == MAX_VERTICES) {
			this.draw();
		}
	}

	public final void draw() {
		if (this.vertexCount > 0) {
			this.vertices.flip();
			this.texCoords.flip();
			this.colors.flip();
			GL11.glVertexPointer(3, 0, this.vertices);
			GL11.glTexCoordPointer(2, 0, this.texCoords);
			GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			if (!this.noColor) {
				GL11.glColorPointer(this.colorComponents, 0, this.colors);
				GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
			}
			GL11.glDrawArrays(this.mode, 0, this.vertexCount);
			GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
		}
		this.clear();
	}

	private void clear() {
		this.vertices.clear();
		this.texCoords.clear();
		this.colors.clear();
		this.vertexCount = 0;
	}
}
