package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorldTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a save as World.save does: gzip of width, depth, height and the tiles. */
	private File save(int width, int depth, int height, byte[] blocks) throws IOException {
		File file = folder.newFile();
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
			out.writeInt(width);
			out.writeInt(depth);
			out.writeInt(height);
			out.write(blocks);
		}
		return file;
	}

	@Test
	public void savedLevelLoadsBackWithUnknownTilesCleared() throws IOException {
		byte[] blocks = new byte[4 * 4 * 4];
		blocks[0] = (byte) Block.stone.id;
		blocks[1] = 99; // no such tile
		blocks[2 + 4 * (3 + 4 * 2)] = (byte) Block.glass.id;
		World world = World.load(save(4, 4, 4, blocks));
		assertEquals(0, world.getBlockId(1, 0, 0));

		File again = folder.newFile();
		assertTrue(world.save(again));
		World loaded = World.load(again);
		assertEquals(4, loaded.width);
		assertEquals(4, loaded.depth);
		assertEquals(4, loaded.height);
		assertEquals(Block.stone.id, loaded.getBlockId(0, 0, 0));
		assertEquals(0, loaded.getBlockId(1, 0, 0));
		assertEquals(Block.glass.id, loaded.getBlockId(2, 2, 3));
	}

	@Test
	public void unreadableSavesLoadAsNull() throws IOException {
		File garbage = folder.newFile();
		Files.write(garbage.toPath(), new byte[] { 1, 2, 3, 4 });
		assertNull(World.load(garbage));
		assertNull(World.load(save(4, 4, 4, new byte[10]))); // fewer tiles than its size
		assertNull(World.load(new File(folder.getRoot(), "missing.dat")));
	}

	@Test
	public void playerLandsOnTheFloorAndStopsAtTheWall() throws IOException {
		// A stone floor at y = 1 and a stone wall at x = 5
		byte[] blocks = new byte[8 * 8 * 8];
		for (int z = 0; z < 8; z++) {
			for (int x = 0; x < 8; x++) {
				blocks[x + 8 * (z + 8 * 1)] = (byte) Block.stone.id;
			}
			blocks[5 + 8 * (z + 8 * 2)] = (byte) Block.stone.id;
			blocks[5 + 8 * (z + 8 * 3)] = (byte) Block.stone.id;
		}
		Player player = new Player(World.load(save(8, 8, 8, blocks)));
		player.posX = 2;
		player.posY = 4;
		player.posZ = 2;
		player.boundingBox.moveTo(2, 4, 2);

		player.move(0, -5, 0);
		assertTrue(player.onGround);
		assertEquals(1.0F, player.posY, 0.0F);

		player.move(3, 0, 0);
		assertTrue(player.posX > 2 && player.posX + 0.6F <= 4);
	}
}
