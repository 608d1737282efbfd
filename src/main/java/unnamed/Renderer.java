package unnamed;

import java.io.File;

/**
 * <p>Where the game keeps its files.</p>
 */
public final class Renderer {
	/**
	 * <p>The folder of the save slots, made when missing.</p>
	 */
	public static File getSavesDirectory() {
		File directory = new File(System.getProperty("user.home"), ".cliffblaster/saves");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}
}
