/*
 * Turns a class-path image into an OpenGL texture id. The cache is checked first; on a miss the
 * image is read with ImageIO, its ARGB pixels are repacked as RGBA bytes in a direct buffer, and
 * the bytes are uploaded with nearest filtering.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * <p>Loads images from the class path into GL textures, each name once.</p>
 */
public final class TextureLoader {
	private HashMap<String, Integer> textures = new HashMap<String, Integer>();

	public final int loadTexture(String resource) {
		Integer loaded = this.textures.get(resource);
		if (loaded != null) {
			return loaded;
		}
		BufferedImage image;
		try (InputStream stream = TextureLoader.class.getResourceAsStream(resource)) {
			image = ImageIO.read(stream);
		} catch (IOException e) {
			throw new RuntimeException("Unable to load texture " + resource, e);
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
		ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
		for (int pixel : argb) {
			// Alpha moves from the top byte to the last, to match GL_RGBA with GL_UNSIGNED_BYTE:
			// 0x80FF2010 becomes the bytes FF, 20, 10, 80.
			pixels.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >> 24));
		}
		// Flipping sets the limit to the bytes written and the position to 0, so glTexImage2D
		// reads from the start.
		pixels.flip();

		int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		this.textures.put(resource, id);
		return id;
	}
}
