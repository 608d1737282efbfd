package unnamed;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector4f;

/**
 * <p>The six clipping planes of the current view, for culling chunks.</p>
 */
public final class Frustum {
	/** The matrices as read back from GL, kept for each frame's extraction. */
	private static final FloatBuffer projection = BufferUtils.createFloatBuffer(16);
	private static final FloatBuffer modelview = BufferUtils.createFloatBuffer(16);

	/** Planes as a, b, c, d with a normal of unit length pointing inside. */
	private float[][] planes = new float[6][4];

	private Frustum() {
	}

	/**
	 * <p>Reads the planes from the current projection and modelview matrices.</p>
	 */
	public static Frustum extractFrustum() {
		GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, modelview);

		// Column-major clip = projection * modelview
		float[] clip = new float[16];
		for (int column = 0; column < 4; column++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += projection.get(k * 4 + row) * modelview.get(column * 4 + k);
				}
				clip[column * 4 + row] = sum;
			}
		}

		Frustum frustum = new Frustum();
		for (int i = 0; i < 6; i++) {
			// Planes are row 3 plus or minus rows 0 (left, right), 1 (bottom, top) and 2 (near, far)
			int row = i / 2;
			float sign = (i % 2 == 0) ? 1 : -1;
			float length = 0;
			for (int j = 0; j < 4; j++) {
				frustum.planes[i][j] = clip[j * 4 + 3] + sign * clip[j * 4 + row];
				if (j < 3) {
					length += frustum.planes[i][j] * frustum.planes[i][j];
				}
			}
			length = (float) Math.sqrt(length);
			for (int j = 0; j < 4; j++) {
				frustum.planes[i][j] /= length;
			}
		}
		return frustum;
	}

	/**
	 * <p>Whether any part of a sphere lies inside the view.</p>
	 * @param sphere	Centre x, y, z and radius.
	 */
	public final boolean isVisible(Vector4f sphere) {
		for (float[] plane : this.planes) {
			if (plane[0] * sphere.x + plane[1] * sphere.y + plane[2] * sphere.z + plane[3] <= -sphere.w) {
				return false;
			}
		}
		return true;
	}
}
