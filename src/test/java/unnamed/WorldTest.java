package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorldTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a save as World.save does: gzip of width, depth, height and the tiles. */
	private File save(int width, int depth, int height, byte[] blocks) throws IOException {
		// Order matters: load reads width, depth and height in this order before the tiles.
		File file = folder.newFile();
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
			out.writeInt(width);
			out.writeInt(depth);
			out.writeInt(height);
			out.write(blocks);
		}
		return file;
	}

	private static void put(byte[] blocks, int width, int depth, int x, int y, int z, int id) {
		// x runs fastest, then z, then y: a 4x4 layer per y, so (2, 2, 3) is 2 + 4 * (3 + 4 * 2) =
		// 46.
		blocks[x + width * (z + depth * y)] = (byte) id;
	}

	private static void place(Player player, float x, float y, float z) {
		player.posX = x;
		player.posY = y;
		player.posZ = z;
		player.boundingBox.moveTo(x, y, z);
		// Clears fall speed and ground contact so each move starts alike.
		player.motionY = 0;
		player.onGround = false;
	}

	@Test
	public void savedLevelLoadsBackWithUnknownTilesCleared() throws IOException {
		byte[] blocks = new byte[4 * 4 * 4];
		// With that layout index 0 is (0, 0, 0) and index 1 is (1, 0, 0).
		blocks[0] = (byte) Block.stone.id;
		blocks[1] = 99; // no such tile
		put(blocks, 4, 4, 2, 2, 3, Block.glass.id);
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
		// Holds 10 tile bytes where 4 * 4 * 4 = 64 are needed.
		assertNull(World.load(save(4, 4, 4, new byte[10]))); // fewer tiles than its size
		assertNull(World.load(new File(folder.getRoot(), "missing.dat")));
	}

	@Test
	public void playerLandsOnTheFloorAndStopsAtTheWall() throws IOException {
		// A stone floor at y = 1 and a stone wall at x = 5
		byte[] blocks = new byte[8 * 8 * 8];
		for (int z = 0; z < 8; z++) {
			for (int x = 0; x < 8; x++) {
				put(blocks, 8, 8, x, 1, z, Block.stone.id);
			}
			put(blocks, 8, 8, 5, 2, z, Block.stone.id);
			put(blocks, 8, 8, 5, 3, z, Block.stone.id);
		}
		Player player = new Player(World.load(save(8, 8, 8, blocks)));
		place(player, 2, 4, 2);

		player.move(0, -5, 0);
		assertTrue(player.onGround);
		// A tile spans y - 1 to y, so the floor tile at y = 1 has its top at 1.
		assertEquals(1.0F, player.posY, 0.0F);

		player.move(3, 0, 0);
		// The wall tile at x = 5 spans 4 to 5, so the 0.6 wide player stops with its far side at
		// or before 4.
		assertTrue(player.posX > 2 && player.posX + 0.6F <= 4);
	}

	/** An 8x8x4 level: stone at y = 0 and 1, above it air, but for the tiles the test puts. */
	private static byte[] stoneLevel() {
		byte[] blocks = new byte[8 * 8 * 4];
		// With the index layout the first 2 * 8 * 8 = 128 bytes are the layers y = 0 and y = 1.
		Arrays.fill(blocks, 0, 2 * 8 * 8, (byte) Block.stone.id);
		return blocks;
	}

	/** World.tick ticks one random tile of a level this size; 10000 ticks reach every tile. */
	private static World tick(World world) {
		for (int i = 0; i < 10000; i++) {
			world.tick();
		}
		return world;
	}

	@Test
	public void grassAndPlantsFollowTheSky() throws IOException {
		byte[] blocks = stoneLevel();
		put(blocks, 8, 8, 1, 1, 1, Block.grass.id);
		put(blocks, 8, 8, 2, 1, 1, Block.dirt.id); // in the sun beside grass
		put(blocks, 8, 8, 5, 1, 1, Block.grass.id); // under stone
		put(blocks, 8, 8, 5, 2, 1, Block.stone.id);
		put(blocks, 8, 8, 5, 1, 5, Block.plant.id); // in the sun
		put(blocks, 8, 8, 2, 1, 6, Block.plant.id); // under a floating stone
		put(blocks, 8, 8, 2, 3, 6, Block.stone.id);
		World world = tick(World.load(save(8, 8, 4, blocks)));

		// Dirt in the sun beside grass turns to grass, grass under stone turns to dirt, and a
		// plant in the shade is gone.
		assertEquals(Block.grass.id, world.getBlockId(2, 1, 1));
		assertEquals(Block.dirt.id, world.getBlockId(5, 1, 1));
		assertEquals(Block.plant.id, world.getBlockId(5, 1, 5));
		assertEquals(0, world.getBlockId(2, 1, 6));
	}

	@Test
	public void aColumnEmptiedOfItsLastTileSeesTheSky() throws IOException {
		byte[] blocks = new byte[4 * 4 * 4];
		put(blocks, 4, 4, 1, 2, 1, Block.stone.id);
		World world = World.load(save(4, 4, 4, blocks));
		assertFalse(world.canSeeSky(1, 0, 1));
		world.setBlock(1, 2, 1, 0);
		assertTrue(world.canSeeSky(1, 0, 1));
	}

	@Test
	public void waterRunsDownTheTrenchAndTurnsLavaToStone() throws IOException {
		// At y = 1: flowing water, an empty trench of three tiles, still lava
		byte[] blocks = stoneLevel();
		put(blocks, 8, 8, 1, 1, 4, Block.blocks[10].id); // flowing water
		for (int x = 2; x <= 4; x++) {
			put(blocks, 8, 8, x, 1, 4, 0);
		}
		put(blocks, 8, 8, 5, 1, 4, Block.stillLava.id);
		World world = tick(World.load(save(8, 8, 4, blocks)));

		for (int x = 1; x <= 4; x++) {
			// The water fills the trench and settles as still water; the lava it meets turns to
			// stone.
			assertEquals(Block.stillWater.id, world.getBlockId(x, 1, 4));
		}
		assertEquals(Block.stone.id, world.getBlockId(5, 1, 4));
	}

	@Test
	public void trampolinesElevatorsAndWaterMoveThePlayer() throws IOException {
		// A stone floor at y = 1 with a trampoline in it, an elevator at y = 5
		// and a pool of still water from y = 2 to 6
		byte[] blocks = new byte[16 * 8 * 8];
		for (int z = 0; z < 8; z++) {
			for (int x = 0; x < 16; x++) {
				put(blocks, 16, 8, x, 1, z, Block.stone.id);
			}
		}
		put(blocks, 16, 8, 3, 1, 3, Block.trampoline.id);
		put(blocks, 16, 8, 8, 5, 3, Block.elevator.id);
		for (int y = 2; y <= 6; y++) {
			for (int z = 2; z <= 4; z++) {
				for (int x = 12; x <= 14; x++) {
					put(blocks, 16, 8, x, y, z, Block.stillWater.id);
				}
			}
		}
		Player player = new Player(World.load(save(16, 8, 8, blocks)));
		player.controlled = false;

		// The player lands on the trampoline and is thrown up
		place(player, 2.2F, 4, 2.2F);
		player.move(0, -5, 0);
		assertFalse(player.onGround);
		player.tick();
		assertTrue(player.posY > 2);

		// Rising into the elevator from below puts the player on its top
		place(player, 7.2F, 1, 2.2F);
		player.move(0, 2, 0);
		assertEquals(5.0F, player.posY, 0.0F);
		player.move(0, -1, 0);
		assertTrue(player.onGround);
		assertEquals(5.0F, player.posY, 0.0F);

		// Water slows the fall
		place(player, 4.2F, 5, 5.2F);
		for (int i = 0; i < 5; i++) {
			player.tick();
		}
		float fallInAir = 5 - player.posY;
		place(player, 12.2F, 5, 2.2F);
		for (int i = 0; i < 5; i++) {
			player.tick();
		}
		float fallInWater = 5 - player.posY;
		// Water must at least halve the fall of five ticks.
		assertTrue(fallInWater > 0 && fallInWater < fallInAir / 2);
	}
}
