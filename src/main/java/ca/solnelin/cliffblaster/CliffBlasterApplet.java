package ca.solnelin.cliffblaster;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;

import unnamed.GameCanvas;

/**
 * <p>Applet for running Cliff Blaster in a web browser.</p>
 */
@SuppressWarnings("serial")
public class CliffBlasterApplet extends Applet {
	/** The main game. */
	public CliffBlaster game;
	/** The game thread. */
	public Thread gameThread;
	/** The game canvas to use. */
	private Canvas canvas;

	/**
	 * <p>Called when a page containing the applet is entered.</p>
	 */
	public void start() {
		// gameThread is only assigned in GameCanvas.addNotify, which runs when init adds the
		// canvas. Until then this call would hit a null field.
		gameThread.interrupt();
	}

	/**
	 * <p>Called when web page is left.</p>
	 */
	public void stop() {
		// Nothing
	}

	/**
	 * <p>Called when applet is uninitalized from the page.</p>
	 */
	public void destroy() {
		// Removing the canvas runs GameCanvas.removeNotify, which clears game.running and joins
		// the game thread, so destroy waits here until the game loop ends.
		remove(canvas); // Remove that canvas
		super.destroy();
	}

	/**
	 * <p>Called when applet is intialized on a page.</p>
	 */
	public void init() {
		// Get the applet ready to intern the canvas
		this.setLayout(new BorderLayout());
		try {
			// Create a canvas
			canvas = new GameCanvas(this);
			
			// Now it time to create the game
			game = new CliffBlaster(canvas, getWidth(), getHeight());
			
			// Set size
			canvas.setSize(getWidth(), getHeight());
			// Add canvas
			add(canvas);
			// Format it
			canvas.setFocusable(true);
			canvas.requestFocus();
			canvas.setIgnoreRepaint(true);
			// Show everything
			this.setVisible(true);
		} catch (Exception e) {
			// Dang, something went wrong
			System.err.println(e);
			// Any failure is rethrown unchecked with a fixed message. The cause itself only goes
			// to stderr.
			throw new RuntimeException("Unable to create display");
		}
	}
}
