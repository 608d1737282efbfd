/*
 * Checks the applet's lifecycle from start to end. After init() and start() in a packed frame, it
 * polls every 50 ms, for up to 60 seconds, until the level is drawn. It then requires stop() and
 * destroy() to end the game thread and the LWJGL display.
 */
package ca.solnelin.cliffblaster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;

import org.junit.Test;
import org.lwjgl.opengl.Display;

/** Hosts the applet as a browser would (run under a display, such as xvfb-run). */
public class CliffBlasterAppletTest {
	@Test
	public void runsTheGameInsideThePageAndEndsItOnDestroy() throws Exception {
		CliffBlasterApplet applet = new CliffBlasterApplet();
		applet.setPreferredSize(new Dimension(320, 240));
		Frame frame = new Frame();
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		try {
			applet.init();
			applet.start();
			long end = System.currentTimeMillis() + 60000;
			// chunkManager is null until the level is set up, so it is tested before dirtyChunks.
			while (applet.game.chunkManager == null || !applet.game.chunkManager.dirtyChunks.isEmpty()) {
				assertTrue("level drawn in time", System.currentTimeMillis() < end);
				Thread.sleep(50);
			}
			assertTrue(applet.gameThread.isAlive());

			applet.stop();
			applet.destroy();
			assertFalse(applet.gameThread.isAlive());
			assertFalse(Display.isCreated());
		} finally {
			frame.dispose();
		}
	}
}
