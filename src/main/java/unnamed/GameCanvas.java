package unnamed;

import ca.solnelin.cliffblaster.CliffBlasterApplet;

import java.awt.Canvas;

/**
 * <p>Internal game Canvas for the applet.</p>
 */
public final class GameCanvas extends Canvas {
	/** Applet. */
	private CliffBlasterApplet applet;

	/**
	 * <p>Constructor for GameCanvas.</p>
	 * @param applet 		Applet used by this canvas.
	 */
	public GameCanvas(CliffBlasterApplet applet) {
		super();
		this.applet = applet;
	}
	
	/**
	 * <p>Starts the game thread when the canvas is added.</p>
	 */
	public final void addNotify() {
		super.addNotify();
		// A new thread is made on every add, so game must already exist before the canvas is
		// added, as init does.
		applet.gameThread = new Thread(applet.game);
		applet.gameThread.start();
	}

	/**
	 * <p>Stops the game and waits for its thread when the canvas is removed.</p>
	 */
	public final void removeNotify() {
		// Clearing running lets the game loop end so join can return. If the wait is interrupted,
		// the canvas is still removed.
		applet.game.running = false;
		try {
			applet.gameThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.removeNotify();
	}
}
