package unnamed;

import org.lwjgl.util.glu.GLU;

/**
 * <p>Thrown when OpenGL reports an error.</p>
 */
@SuppressWarnings("serial")
public final class GlException extends RuntimeException {
	public GlException(int error) {
		super("OpenGL error " + error + ": " + GLU.gluErrorString(error));
	}
}
