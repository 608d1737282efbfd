package ca.solnelin.cliffblaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

import unnamed.Block;
import unnamed.GameMenuScreen;
import unnamed.LoadScreen;
import unnamed.Particle;
import unnamed.Player;
import unnamed.SaveLevelScreen;
import unnamed.World;

/**
 * <p>Plays the game as a person would: the game runs on its own thread, as main() starts it,
 * and java.awt.Robot sends it keys and mouse clicks (run under a display, such as xvfb-run).</p>
 */
public class CliffBlasterTest {
	/** Top of the grass floor that each test stands on. */
	private static final int FLOOR = 40;

	private static CliffBlaster game;
	private static Thread gameThread;
	private static World firstWorld;
	private static Robot robot;
	private static File saves;

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("cliffblaster").toFile();
		// Points the home folder at a fresh temporary one, so the saves these tests write land
		// there.
		System.setProperty("user.home", home.getPath());
		saves = new File(home, ".cliffblaster/saves");
		robot = new Robot();
		// Each Robot event is followed by 40 ms, so the game's input polling gets to see it.
		robot.setAutoDelay(40);

		game = new CliffBlaster(null, 640, 480);
		gameThread = new Thread(game);
		gameThread.start();
		waitFor(() -> game.chunkManager != null && game.chunkManager.dirtyChunks.isEmpty());
		// Kept because later tests replace game.world by generating or loading a level.
		firstWorld = game.world;
	}

	@AfterClass
	public static void stop() throws Exception {
		// Ends the game loop; the join is bounded so a hung thread fails the test instead of
		// blocking it.
		game.running = false;
		gameThread.join(10000);
		assertFalse(gameThread.isAlive());
	}

	/**
	 * <p>Stands the player on a grass floor in the middle of the level, facing -z,
	 * with a stone tile at eye height 2.5 ahead.</p>
	 */
	@Before
	public void standOnFloor() throws Exception {
		// Closes a menu left open by an earlier test.
		if (game.currentScreen != null) {
			press(KeyEvent.VK_ESCAPE);
			waitFor(() -> game.currentScreen == null);
		}
		Thread.sleep(500); // the mouse look takes up any pointer movement left from a menu
		World world = game.world;
		// Clears a 9 by 11 area from FLOOR - 2 to the top: dirt below FLOOR, grass at FLOOR, air
		// above, so earlier tests' changes are gone.
		int x = world.width / 2, z = world.depth / 2;
		for (int bx = x - 4; bx <= x + 4; bx++) {
			for (int bz = z - 6; bz <= z + 4; bz++) {
				for (int by = FLOOR - 2; by < world.height; by++) {
					world.setBlock(bx, by, bz, by < FLOOR ? Block.dirt.id : by == FLOOR ? Block.grass.id : 0);
				}
			}
		}
		world.setBlock(x, FLOOR + 2, z - 3, Block.stone.id);

		Player player = game.player;
		player.pitch = 0;
		player.yaw = 0;
		player.motionX = player.motionY = player.motionZ = 0;
		// If the box runs 0.6 from posX, as WorldTest's wall check takes it, it spans x - 0.8 to x
		// - 0.2, the middle of tile column x; likewise for z.
		player.posX = x - 0.8F;
		player.posY = FLOOR;
		player.posZ = z - 0.8F;
		// Collisions use the box, so it has to follow the new position.
		player.boundingBox.moveTo(player.posX, player.posY, player.posZ);
		// Waits for the drawn position to catch up, so picking uses the same view as the test.
		waitFor(() -> player.onGround && Math.abs(player.renderX - player.posX) < 0.01F
				&& Math.abs(player.renderY - player.posY) < 0.01F && Math.abs(player.renderZ - player.posZ) < 0.01F);
	}

	@Test
	public void startsWithTheNormalLevelDrawn() throws Exception {
		// start() waited for every chunk of the first level to be drawn
		assertEquals(256, firstWorld.width);
		assertEquals(256, firstWorld.depth);
		long time = game.timer.currentTime;
		waitFor(() -> game.timer.currentTime > time);
	}

	@Test
	public void worldTicksThirtyTimesASecondHoweverFastTheFrames() throws Exception {
		game.player.pitch = -90; // the sky alone draws quickly, so several frames fall in each tick
		Thread.sleep(500);
		long ticks = CliffBlaster.getTicks();
		Thread.sleep(3000);
		assertTrue(CliffBlaster.getTicks() - ticks >= 80); // 90 at one tick in 33 ms
	}

	@Test
	public void walksForward() throws Exception {
		float z = game.player.posZ;
		robot.keyPress(KeyEvent.VK_W);
		Thread.sleep(300);
		robot.keyRelease(KeyEvent.VK_W);
		// Facing -z, 300 ms of walking must cover more than half a tile.
		assertTrue(game.player.posZ < z - 0.5F);
	}

	@Test
	public void breaksTheTileInSight() throws Exception {
		int x = game.world.width / 2, z = game.world.depth / 2;
		click(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> game.world.getBlockId(x, FLOOR + 2, z - 3) == 0);
	}

	@Test
	public void placesTheChosenTileButNotInsideThePlayer() throws Exception {
		World world = game.world;
		int x = world.width / 2, z = world.depth / 2;
		// The right button toggles the mode, so finally toggles it back for later tests.
		click(InputEvent.BUTTON3_DOWN_MASK); // place mode
		try {
			press(KeyEvent.VK_5);
			click(InputEvent.BUTTON1_DOWN_MASK);
			// Key 5 picks the trampoline; it goes against the near face of the stone at z - 3.
			waitFor(() -> world.getBlockId(x, FLOOR + 2, z - 2) == Block.trampoline.id);

			robot.mouseWheel(-1); // next tile, read once per frame
			Thread.sleep(300);
			click(InputEvent.BUTTON1_DOWN_MASK);
			// The next tile goes against the trampoline, one tile nearer.
			waitFor(() -> world.getBlockId(x, FLOOR + 2, z - 1) == Block.elevator.id);

			game.player.pitch = 90; // the floor tile under the player: its top face is where the player stands
			Thread.sleep(300);
			click(InputEvent.BUTTON1_DOWN_MASK);
			Thread.sleep(300);
			// The tile above the floor in the player's own column stays empty.
			assertEquals(0, world.getBlockId(x, FLOOR + 1, z));
		} finally {
			click(InputEvent.BUTTON3_DOWN_MASK); // back to break mode
		}
	}

	@Test
	public void respawnsHighAboveTheLevel() throws Exception {
		press(KeyEvent.VK_R);
		waitFor(() -> game.player.posY > game.world.height);
	}

	@Test
	public void dropsAParticleThatFallsToTheGround() throws Exception {
		int count = game.world.entities.size();
		game.player.posY = FLOOR + 20; // in the air for a moment, so the particle has somewhere to fall
		press(KeyEvent.VK_G);
		waitFor(() -> game.world.entities.size() == count + 1);
		// The new particle is appended, so it sits at index count.
		Particle particle = (Particle) game.world.entities.get(count);
		assertTrue(particle.posY > FLOOR);
		// Comes to rest exactly on top of the grass tile at FLOOR.
		waitFor(() -> particle.onGround && particle.posY == FLOOR);
	}

	@Test
	public void growsATreeBesideThePlayer() throws Exception {
		int x = game.world.width / 2, z = game.world.depth / 2;
		press(KeyEvent.VK_T);
		waitFor(() -> game.world.getBlockId(x - 2, FLOOR + 1, z - 1) == Block.log.id);
	}

	@Test
	public void menuGeneratesALevelOfAnotherSize() throws Exception {
		openMenu();
		clickButton(80); // Generate New Level
		clickButton(95); // Small
		waitFor(() -> game.currentScreen == null && game.world.width == 128 && game.world.depth == 128);
	}

	@Test
	public void menuSavesUnderANameOfThreeLettersAndLoadsItBack() throws Exception {
		openMenu();
		clickButton(105); // Save Level
		waitFor(() -> game.currentScreen instanceof LoadScreen);
		clickButton(70); // slot 0
		waitFor(() -> game.currentScreen instanceof SaveLevelScreen);
		type("ab");
		// Two letters keep Save disabled, so no level file is written.
		clickButton(180); // Save stays disabled
		Thread.sleep(500);
		assertFalse(new File(saves, "0.dat").exists());
		type("c");
		clickButton(180);
		waitFor(() -> new File(saves, "0.nme").exists());
		assertEquals("abc", new String(Files.readAllBytes(new File(saves, "0.nme").toPath())));
		clickButton(210); // Back to Menu
		waitFor(() -> game.currentScreen instanceof GameMenuScreen);
		clickButton(155); // Back to Game
		waitFor(() -> game.currentScreen == null);

		World saved = game.world;
		int x = saved.width / 2, z = saved.depth / 2;
		// Changed only after saving, so loading back must bring the grass again.
		saved.setBlock(x, FLOOR, z, 0);
		openMenu();
		clickButton(130); // Load Level
		waitFor(() -> game.currentScreen instanceof LoadScreen);
		clickButton(70); // slot 0
		waitFor(() -> game.currentScreen == null && game.world != saved);
		assertEquals(Block.grass.id, game.world.getBlockId(x, FLOOR, z));
		assertSame(game.world, game.player.world);
	}

	@Test
	public void loadingABrokenSaveKeepsTheLevel() throws Exception {
		saves.mkdirs();
		// Four bytes that are no save, so loading fails.
		Files.write(new File(saves, "1.dat").toPath(), new byte[] { 1, 2, 3, 4 });
		Files.write(new File(saves, "1.nme").toPath(), "broken".getBytes());
		World world = game.world;
		openMenu();
		clickButton(130); // Load Level
		waitFor(() -> game.currentScreen instanceof LoadScreen);
		clickButton(93); // slot 1: fails, and only Back to Menu is left
		Thread.sleep(500);
		assertSame(world, game.world);
		clickButton(210); // Back to Menu
		waitFor(() -> game.currentScreen instanceof GameMenuScreen);
		long time = game.timer.currentTime;
		waitFor(() -> game.timer.currentTime > time); // the game goes on
	}

	private static void openMenu() throws Exception {
		press(KeyEvent.VK_ESCAPE);
		waitFor(() -> game.currentScreen instanceof GameMenuScreen);
	}

	/** Clicks the middle of the button whose row is at y on the 240 px high menu. */
	private static void clickButton(int y) throws Exception {
		// Integer scale of the window to the 240 px menu: 480 / 240 = 2, so row 80 is 160 px down.
		int scale = Display.getHeight() / game.getScreenHeight();
		robot.mouseMove(Display.getX() + Display.getWidth() / 2, Display.getY() + y * scale);
		Thread.sleep(200);
		click(InputEvent.BUTTON1_DOWN_MASK);
	}

	private static void click(int button) throws Exception {
		robot.mousePress(button);
		robot.mouseRelease(button);
		Thread.sleep(200);
	}

	private static void press(int key) throws Exception {
		robot.keyPress(key);
		robot.keyRelease(key);
		Thread.sleep(200);
	}

	private static void type(String letters) throws Exception {
		for (char letter : letters.toCharArray()) {
			press(KeyEvent.getExtendedKeyCodeForChar(letter));
		}
	}

	/**
	 * Polls every 50 ms and fails after a minute.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(50);
		}
	}
}
