package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.util.vector.Vector4f;

/** Needs a display, such as xvfb-run. */
public class FrustumTest {
	@BeforeClass
	public static void createDisplay() throws Exception {
		// Camera and Frustum run with a GL context, so a 64 by 64 window is made first.
		Display.setDisplayMode(new DisplayMode(64, 64));
		Display.create();
	}

	@AfterClass
	public static void destroyDisplay() {
		Display.destroy();
	}

	@Test
	public void seesOnlySpheresReachingIntoTheView() {
		Camera.reset(); // at the origin, looking along -z
		Camera.applyView(1.0F);
		Frustum frustum = Frustum.extractFrustum();

		// Each vector is a sphere: x, y and z of the centre and radius in w.
		assertTrue(frustum.isVisible(new Vector4f(0, 0, -10, 1)));
		assertFalse(frustum.isVisible(new Vector4f(0, 0, 10, 1))); // behind
		// A centre 10 behind with radius 10.5 reaches 0.5 in front of the camera.
		assertTrue(frustum.isVisible(new Vector4f(0, 0, 10, 10.5F))); // behind, but large enough to reach in
		assertFalse(frustum.isVisible(new Vector4f(100, 0, -10, 1))); // off to the right
		assertFalse(frustum.isVisible(new Vector4f(0, -100, -10, 1))); // below
		assertFalse(frustum.isVisible(new Vector4f(0, 0, -2000, 1))); // past the far plane
	}
}
