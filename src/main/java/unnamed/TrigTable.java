package unnamed;

/**
 * <p>Sine and cosine of angles in degrees, as passed to glRotatef.</p>
 */
public final class TrigTable {
	public static float sin(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}

	public static float cos(float degrees) {
		return (float) Math.cos(Math.toRadians(degrees));
	}
}
