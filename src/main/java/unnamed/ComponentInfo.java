package unnamed;

import java.awt.Canvas;

/**
 * <p>The canvas the game draws into, if any, and the last mouse movement.</p>
 */
public final class ComponentInfo {
	public Canvas canvas;
	public int offsetX;
	public int offsetY;

	public ComponentInfo(Canvas canvas) {
		this.canvas = canvas;
	}
}
