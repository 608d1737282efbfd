/*
 * Runs a block-building game on one thread that opens an LWJGL window, builds a world and player,
 * and then loops until the window closes. Each loop pass either runs one fixed 33 ms world tick
 * with keyboard handling, or, once no ticks are owed, handles the mouse and renders a frame.
 * Rendering casts the camera's look ray into nearby tile boxes and stores the hit cell and face in
 * hoverTarget. The next mouse pass breaks or places blocks against that target. Rendering also
 * rebuilds queued chunk display lists, draws the three terrain passes and the highlight, then the
 * GUI. setScreen switches between menu and play by releasing or grabbing the mouse and toggling
 * player control.
 */
package ca.solnelin.cliffblaster;

import java.awt.Canvas;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

import unnamed.Block;
import unnamed.BoundingBox;
import unnamed.Ray;
import unnamed.Camera;
import unnamed.FontRenderer;
import unnamed.Frustum;
import unnamed.TextureLoader;
import unnamed.Tessellator;
import unnamed.SaveFiles;
import unnamed.ProgressListener;
import unnamed.ComponentInfo;
import unnamed.GlException;
import unnamed.Timer;
import unnamed.Particle;
import unnamed.Entity;
import unnamed.Player;
import unnamed.Screen;
import unnamed.GameMenuScreen;
import unnamed.World;
import unnamed.Chunk;
import unnamed.ChunkComparator;
import unnamed.LevelRenderer;

/**
 * Owns the window, the input state and the current world. run must be called once, on its own
 * thread as main does, because it makes the GL calls for this class and blocks until the window
 * closes.
 */
public class CliffBlaster implements Runnable {

    /**
     * Holds the embedding canvas and the mouse movement read each frame; the offsets are zeroed
     * whenever the mouse is grabbed.
     */
    private ComponentInfo mouseState;

    /**
     * Set by run and cleared by pollDisplay when the window is asked to close; calling run again
     * while it is true throws instead of creating a second display.
     */
    public boolean running = false;

    /**
     * Index into tileTypes, not a block id. Scroll wrapping and the number-key modulo keep it
     * within 0 to tileTypes.length - 1.
     */
    private int selectedTile = 1;

    /**
     * Palette order follows the number keys: key 1 selects index 0 (stone) and key 0 selects index
     * 9 (leaves).
     */
    private int[] tileTypes = new int[] {
      Block.stone.id,
      Block.dirt.id,
      Block.stoneBricks.id,
      Block.woodPlanks.id,
      Block.trampoline.id,
      Block.elevator.id,
      Block.plant.id,
      Block.glass.id,
      Block.log.id,
      Block.leaves.id
    };

    /**
     * 0 removes the hovered block on left click and outlines it; 1 places the selected tile
     * against the hovered face and shows a ghost of it. A right click flips between the two.
     */
    private int buildMode = 0;

    /**
     * The loop in run reads and writes its ticks, lastTime and currentTime fields directly;
     * newLevel resets it.
     */
    public Timer timer = new Timer();

    /**
     * Cell and face under the crosshair as found by the last render, or null. Clicks are resolved
     * against it, so they act on what was drawn in the previous frame.
     */
    private SaveFiles hoverTarget = null;

    public World world;
    public Player player;

    /**
     * Millisecond timestamp of the last palette change; drawGui shows the tile name for 3000 ms
     * after it.
     */
    private long tileLabelTime = 0;

    private boolean mouseGrabbed = false;
    private int width;
    private int height;
    /**
     * Frame cap passed to Display.sync each frame; main can override it with a sync= argument.
     */
    private int syncRate = 60;

    /**
     * RGBA sky colour; it is reapplied after each resize.
     */
    private float[] clearColor = { 0.5f, 0.75f, 1.0f, 0 };

    /**
     * Filled with put and flipped once at the start of run, so GL reads all four values from
     * position 0.
     */
    private FloatBuffer ambientLight = BufferUtils.createFloatBuffer(4).put(new float[] {
      0.5f, 0.5f, 0.5f, 1.0f
    });

    private FloatBuffer fogColorDense = BufferUtils.createFloatBuffer(4).put(new float[] { 6.0f, 0.30f, 0.1f, 1.0f });
    private FloatBuffer fogColorThin = BufferUtils.createFloatBuffer(4).put(new float[] { 0.1f, 0.30f, 0.6f, 1.0f });

    /**
     * Two centred bars as x,y pairs in GUI units: a vertical bar 1 wide and 8 tall, then a
     * horizontal bar 8 wide and 1 tall. The buffer is flipped here, so it is ready for
     * glVertexPointer.
     */
    private FloatBuffer crosshairVertices = BufferUtils.createFloatBuffer(4 * 4).put(new float[] {
      -0.5f, 4,
      0.5f, 4,
      -0.5f, -4,
      0.5f, -4,
      
      -4, 0.5f,
      4, 0.5f,
      -4, -0.5f,
      4, -0.5f
    }).flip();

    public final ProgressListener progressListener = new ProgressListener(this);
    
    private Canvas parentCanvas;
    public LevelRenderer chunkManager;
    
    private TextureLoader textureLoader = new TextureLoader();
    
    public FontRenderer fontRenderer;
    
    /**
     * Count of world ticks since start, read through getTicks; newLevel does not reset it.
     */
    private static long tickCount = 0;
    
    /**
     * Frames drawn in the current one-second window; lastFps and lastTileUpdates hold the values
     * from the last completed window for drawGui.
     */
    private int frameCounter = 0;

    private int lastFps = 0;
    private long lastTileUpdates = 0;
    
    private long lastFpsTime = System.currentTimeMillis();

    /**
     * Nanosecond timestamps that render turns into frameDelta.
     */
    private long lastFrameNanos = 0;
    private long frameNanos = 0;
    
    /**
     * Frame time in units of a 60 Hz frame: 16.67 ms gives 1.0 and 33.3 ms gives about 2.0. It
     * feeds the camera, entity interpolation and the highlight pulse.
     */
    private float frameDelta = 0;
    
    /**
     * Last glGetError result; any value other than GL_NO_ERROR is thrown as GlException and ends
     * the loop through the crash handler.
     */
    private int glError = 0;

    /**
     * Open menu, or null while playing. While it is set, keys go to it and left clicks call
     * mouseClicked instead of building.
     */
    public Screen currentScreen = null;

    /**
     * Does no GL work. The canvas may be null, in which case run opens a standalone window instead
     * of embedding.
     */
    public CliffBlaster(Canvas canvas, int width, int height) {
        this.parentCanvas = canvas;
        this.width = width;
        this.height = height;
        mouseState = new ComponentInfo(parentCanvas);
    }
    
    /**
     * Detaches the camera, then empties the old world's listener list, telling each listener
     * allChanged as it is removed. It then creates the world, adds the player to its entities,
     * makes the camera follow the player, builds a fresh LevelRenderer and resets the timer. The
     * sizes are cast to short, so values above 32767 wrap.
     */
    public final void newLevel(int sizeX, int sizeZ) {
        Camera.setTarget(null);
        
        if (this.world != null) {
            while(!this.world.listeners.isEmpty()) {
               this.world.listeners.remove(0).allChanged(); 
            }
        }

        this.world = new World((short)sizeX, (short)sizeZ, progressListener);
        this.player = new Player(this.world);
        this.world.entities.add(player);

        Camera.setTarget(this.player);

        this.chunkManager = new LevelRenderer(this.world);

        timer.reset();
    }

    /**
     * Starts a 640x480 standalone window on a new thread. An argument such as sync=30, in any
     * letter case, sets the frame cap; a non-numeric value sets it to 0.
     */
    public static void main(String[] args) {
        CliffBlaster win = new CliffBlaster(null, 640, 480);
        for (String arg : args) {
            if (arg.toLowerCase().startsWith("sync=")) {
                try {
                    win.syncRate = Integer.parseInt(arg.toLowerCase().replace("sync=", ""));
                } catch(NumberFormatException nfe) {
                    win.syncRate = 0;
                }
            }
        }
        new Thread(win).start();
    }
    
    private void applyClearColor() {
        GL11.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
    }
    
    /**
     * World ticks counted by run since the class was loaded.
     */
    public static final long getTicks() { 
        return tickCount; 
    }
    
    /**
     * The mouseGrabbed check makes repeated calls do nothing, so the offsets are cleared only on
     * the actual grab.
     */
    private void grabMouse() {
        if (!mouseGrabbed) {
            mouseGrabbed = true;
            Mouse.setGrabbed(true);
            mouseState.offsetX = 0;
            mouseState.offsetY = 0;
        }
    }
    
    /**
     * Centres the cursor before ungrabbing. It uses the canvas size when embedded and the display
     * size otherwise.
     */
    private void releaseMouse() {
        if (mouseGrabbed) {
            mouseGrabbed = false;
            if (mouseState.canvas != null) {
                Mouse.setCursorPosition(mouseState.canvas.getWidth() / 2, mouseState.canvas.getHeight() / 2);
            } else {
                Mouse.setCursorPosition(Display.getWidth() / 2, Display.getHeight() / 2);
            }
            Mouse.setGrabbed(false);
        }
    }

    @Override
    public void run() {
        try {
            if (running) throw new RuntimeException("Already running!");
            
            this.running = true;
            
            // The fog and light buffers were filled with put, so each is flipped here before its
            // first use by GL.
            ambientLight.flip();
            fogColorDense.flip();
            fogColorThin.flip();
            
            // Minimum size is 180 wide and 240 tall; pollDisplay applies the same limits after a
            // resize.
            if (height < 240) height = 240;
            if (width < 180) width = 180;
            
            if (this.parentCanvas != null) Display.setParent(parentCanvas);
            Display.setDisplayMode(new DisplayMode(width, height));
            Display.setResizable(true);
            Display.setTitle("a0.0.9_04");
            // If creating the display fails, it waits one second and tries once more; a second
            // failure propagates to the outer catch.
            try {
                Display.create(new PixelFormat().withDepthBits(24));
            } catch (LWJGLException e) {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException ie) {
                    ie.printStackTrace();
                }
                e.printStackTrace();
                Display.create(new PixelFormat().withDepthBits(24));
            }
            
            applyClearColor();
            
            Camera.reset();
            
            Mouse.create();
            Keyboard.create();
            
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            // Fragments with alpha 0 are discarded, so fully transparent texels in tiles and the
            // font leave no pixels.
            GL11.glAlphaFunc(GL11.GL_GREATER, 0);
            
            fontRenderer = new FontRenderer(textureLoader, "/font.png");
            
            this.newLevel(256, 256);
            this.grabMouse();
            
            glError = GL11.glGetError();
            if (glError != GL11.GL_NO_ERROR) throw new GlException(glError);

            // Each inner pass either runs one world tick or, once no ticks are owed, handles the
            // mouse, renders and breaks out, so running is rechecked after every frame.
            while (this.running) {
                while (true) {
                    // Advance the timer by one tick; catch up in steps of 33 ms
                    if (timer.ticks > 0) timer.ticks--;
                    timer.currentTime = System.currentTimeMillis();
                    // Worked example: with lastTime 1000 and currentTime 1100, 100 / 33 adds 3
                    // owed ticks and lastTime becomes 1100 - 100 % 33 = 1099. The 1 ms remainder
                    // is kept for the next check, and three world ticks run before the next frame.
                    if (timer.lastTime < timer.currentTime - 33) {
                        timer.ticks += (timer.currentTime - timer.lastTime) / 33;
                        timer.lastTime = timer.currentTime - (timer.currentTime - timer.lastTime) % 33;
                    }
                    // More than 200 owed ticks (about 6.6 s) or a negative count drops the backlog
                    // instead of replaying it.
                    if (timer.ticks > 200) {
                        System.out.println("Time moving too fast! Did the system time change or is the game overloaded?");
                        System.out.println("Moving time forward " + timer.ticks + " ticks");
                        timer.ticks = 0;
                    } else if (timer.ticks < 0) {
                        System.out.println("Time moved backwards! Did the system time change?");
                        System.out.println("Moving time backwards " + -timer.ticks + " ticks");
                        timer.ticks = 0;
                    }

                    if (timer.ticks <= 0) {
                        while (Mouse.next()) {
                            if (!mouseGrabbed) {
                                // With a menu open, left presses go to the screen. Otherwise any
                                // left-button event inside the window grabs the mouse again.
                                if (currentScreen != null && Mouse.getEventButton() == 0) {
                                    if (Mouse.getEventButtonState()) currentScreen.mouseClicked();
                                } else if(Mouse.isInsideWindow() && Mouse.getEventButton() == 0) {
                                    grabMouse();
                                }
                            } else {
                                // While grabbed, a left press breaks or places according to
                                // buildMode, and a right press toggles buildMode.
                                if (Mouse.getEventButton() == 0 && Mouse.getEventButtonState()) {
                                    if (world != null && hoverTarget != null) {
                                        if (buildMode == 0) {
                                            world.setBlockAndNotify(hoverTarget.x, hoverTarget.y, hoverTarget.z, 0);
                                        } else {
                                            // Neighbouring cell across the hovered face, using the
                                            // face codes assigned in render.
                                            int x = hoverTarget.x;
                                            int y = hoverTarget.y;
                                            int z = hoverTarget.z;
                                            switch(hoverTarget.face) {
                                                case 1: y++; break;
                                                case 2: y--; break;
                                                case 4: x++; break;
                                                case 8: x--; break;
                                                case 15: z++; break;
                                                case 16: z--; break;
                                            }

                                            // Placement is refused if the new tile's box meets any
                                            // entity's box. Entity boxes are shrunk by 0.1 at top
                                            // and bottom, so a tile touching the feet or head is
                                            // still allowed. A tile whose getBoundingBox returns
                                            // null never blocks placement.
                                            boolean canPlace = true;
                                            BoundingBox box = Block.blocks[tileTypes[selectedTile]].getBoundingBox(x, y, z);
                                            Iterator<Entity> iterator = world.entities.iterator();
                                            while (iterator.hasNext()) {
                                                Entity entity = iterator.next();
                                                if (box != null) {
                                                    BoundingBox entityBox = entity.boundingBox;
                                                    if (new BoundingBox(entityBox.minX, entityBox.minY + 0.1f, entityBox.minZ,
                                                            entityBox.maxX, entityBox.maxY - 0.1f, entityBox.maxZ).intersects(box)) {
                                                        canPlace = false;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (canPlace) world.setBlockAndNotify(x, y, z, tileTypes[selectedTile]);
                                        }
                                    }
                                } else if (Mouse.getEventButton() == 1 && Mouse.getEventButtonState()) {
                                    buildMode = (buildMode + 1) % 2;
                                }
                            }
                        }
                        
                        if (mouseGrabbed) {
                            // Movement since the last read, scaled by 0.08. Pitch is clamped to
                            // the range -90 to 90, while yaw is left unbounded.
                            mouseState.offsetX = Mouse.getDX();
                            mouseState.offsetY = Mouse.getDY();

                            float mouseSensitivity = 0.08f;
                            player.yaw += mouseState.offsetX * mouseSensitivity;
                            player.pitch += -mouseState.offsetY * mouseSensitivity;
                            player.pitch = Math.max(-90.0f, Math.min(90.0f, player.pitch));
                            
                            // Wheel up moves to the next palette entry and wheel down to the
                            // previous one, wrapping at both ends.
                            int scrollAmount = Mouse.getDWheel();
                            if (scrollAmount > 0) {
                                if (selectedTile < tileTypes.length - 1) {
                                    selectedTile++;
                                } else {
                                    selectedTile = 0;
                                }
                                tileLabelTime = System.currentTimeMillis() - 30;
                            } else if (scrollAmount < 0) {
                                if (selectedTile > 0) {
                                    selectedTile--;
                                } else {
                                    selectedTile = tileTypes.length - 1;
                                }
                                tileLabelTime = System.currentTimeMillis();
                            }
                        }

                        this.render();
                        break;
                    }

                    // Counts world ticks, not frames.
                    tickCount++;
                    // The loop stops at the first key-release event, and any later events stay
                    // queued for the next tick.
                    while (Keyboard.next() && Keyboard.getEventKeyState()) {
                         // While a menu is open, Escape closes it and other keys go to its
                         // selected element; gameplay keys are skipped.
                         if (currentScreen != null) {
                            int key = Keyboard.getEventKey();
                            if (key == Keyboard.KEY_ESCAPE) {
                                currentScreen.close();
                            } else if (currentScreen.selected != null) {
                                currentScreen.selected.onKeyPress(key);
                            }
                            continue;
                         }

                         if (Keyboard.getEventKey() == Keyboard.KEY_R) {
                             player.reset();
                         } else if (Keyboard.getEventKey() == Keyboard.KEY_ESCAPE) {
                             setScreen(new GameMenuScreen(this, getScreenWidth(), getScreenHeight()));
                         } else if (Keyboard.getEventKey() == Keyboard.KEY_G) {
                            // Spawns a particle at the player's position, setting its position,
                            // render position and box to the same point.
                            Entity particle = new Particle(world);
                            float x = player.posX;
                            float y = player.posY;
                            float z = player.posZ;
                            particle.posX = x;
                            particle.posY = y;
                            particle.posZ = z;
                            particle.renderX = x;
                            particle.renderY = y;
                            particle.renderZ = z;
                            particle.boundingBox.moveTo(x, y, z);
                            world.entities.add(particle);

                         } else if (Keyboard.getEventKey() == Keyboard.KEY_T) {
                            // Grows a tree at the cell one block toward -x from the player's
                            // truncated position.
                            int x = (int)this.player.posX - 1;
                            int y = (int)this.player.posY;
                            int z = (int)this.player.posZ;
                            world.growTree(x, y, z);

                         } else if (Keyboard.getEventKey() >= Keyboard.KEY_1 && Keyboard.getEventKey() <= Keyboard.KEY_EQUALS) {
                             selectedTile = (Keyboard.getEventKey() - Keyboard.KEY_1) % tileTypes.length;
                             tileLabelTime = System.currentTimeMillis();
                        }
                    }
                    
                    world.tick();
                }
            }
        } catch (Throwable caught) {
            caught.printStackTrace();
            destroyDisplay();
            JOptionPane.showMessageDialog(null, "Cliff Blaster has crashed!");
        }
      
        destroyDisplay();
    }
    
    /**
     * Steps run in this order: poll the window, cap the rate, measure frameDelta, pick the hovered
     * block, rebuild queued chunks, draw terrain, entities and highlight, then draw the GUI. GL
     * errors are checked at several points so a failure is thrown close to the call that raised
     * it.
     */
    private void render() {
        this.pollDisplay();
        Display.sync(syncRate);

        this.frameNanos = System.nanoTime() - lastFrameNanos;
        this.lastFrameNanos = System.nanoTime();
        this.frameDelta = this.frameNanos / 16666666f;
        
        GL11.glViewport(0, 0, this.width, this.height);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);

        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        Camera.update(frameDelta);
        Camera.applyView((float)this.width / (float)this.height);

        GL11.glDisable(GL11.GL_FOG);
        byte blockData = player.getBlockData();
        // bit 1: fogged view, bit 2: dense fog
        if ((blockData & 1) != 0) {
            GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_LINEAR);
            if ((blockData & 2) != 0) {
                GL11.glFog(GL11.GL_FOG_COLOR, fogColorDense);
                GL11.glFogf(GL11.GL_FOG_DENSITY, 0.35f);
                GL11.glFogf(GL11.GL_FOG_START, 0.0f);
                GL11.glFogf(GL11.GL_FOG_END, 3.0f);
            } else {
                GL11.glFog(GL11.GL_FOG_COLOR, fogColorThin);
                GL11.glFogf(GL11.GL_FOG_DENSITY, 0.35f);
                GL11.glFogf(GL11.GL_FOG_START, 0.0f);
                GL11.glFogf(GL11.GL_FOG_END, 10.0f);
            }
            GL11.glEnable(GL11.GL_FOG);
        }

        Ray ray = Camera.getLookRay();

        // Collect the boxes of all tiles around the player
        World level = this.player.world;
        // Scans every cell of the player's box grown by 5 on all sides. nearbyBoxes is shared on
        // the world and is cleared and refilled every frame.
        BoundingBox reach = this.player.boundingBox.expand(5.0f);
        level.nearbyBoxes.clear();
        for (int x = (int) reach.minX; x < reach.maxX; x++) {
            for (int y = (int) reach.minY; y < reach.maxY; y++) {
                for (int z = (int) reach.minZ; z < reach.maxZ; z++) {
                    int tileId = level.getBlockId(x, y, z);
                    if (tileId != 0) {
                        level.nearbyBoxes.add(Block.blocks[tileId].getSelectionBox(x, y, z));
                    }
                }
            }
        }

        // Find the selectable box hit by the look ray with the smallest exit distance
        BoundingBox closestTile = null;
        float best = Float.MAX_VALUE;
        for (BoundingBox target : level.nearbyBoxes) {
            if (!target.selectable) continue;

            // Slab test: for each axis it computes the ray parameters at the box's two planes and
            // sorts them, and the three intervals must overlap. Example: origin (0,0,0), direction
            // (1,0.5,0), box x 2..3, y 0.5..1.5, z -0.5..0.5 gives x 2..3 and y 1..3, and the zero
            // z direction gives minus to plus infinity. The overlap is 2..3, so the distance is 3.
            // A box containing the origin has x0 < 0 and is rejected.
            float x0 = (target.minX - ray.origin.x) / ray.direction.x;
            float x1 = (target.maxX - ray.origin.x) / ray.direction.x;
            if(x0 > x1) { float tmp = x0; x0 = x1; x1 = tmp; }

            float y0 = (target.minY - ray.origin.y) / ray.direction.y;
            float y1 = (target.maxY - ray.origin.y) / ray.direction.y;
            if(y0 > y1) { float tmp = y0; y0 = y1; y1 = tmp; }

            float distance;
            if(x0 > y1 || y0 > x1) {
                distance = Float.POSITIVE_INFINITY;
            } else {
                if(y0 > x0) x0 = y0;
                if(y1 < x1) x1 = y1;

                float z0 = (target.minZ - ray.origin.z) / ray.direction.z;
                float z1 = (target.maxZ - ray.origin.z) / ray.direction.z;
                if(z0 > z1) { float tmp = z0; z0 = z1; z1 = tmp; }

                if(x0 > z1 || z0 > x1) {
                    distance = Float.POSITIVE_INFINITY;
                } else {
                    if(z0 > x0) x0 = z0;
                    if(z1 < x1) x1 = z1;

                    distance = (x1 < 0 || x0 < 0) ? Float.POSITIVE_INFINITY : x1;
                }
            }

            if (distance < best) {
                closestTile = target;
                best = distance;
            }
        }

        if (closestTile != null) {
            // Work out which axis the ray entered the box through
            float x0 = (closestTile.minX - ray.origin.x) / ray.direction.x;
            float x1 = (closestTile.maxX - ray.origin.x) / ray.direction.x;
            if(x0 > x1) { float tmp = x0; x0 = x1; x1 = tmp; }

            float y0 = (closestTile.minY - ray.origin.y) / ray.direction.y;
            float y1 = (closestTile.maxY - ray.origin.y) / ray.direction.y;
            if(y0 > y1) { float tmp = y0; y0 = y1; y1 = tmp; }

            int scheme;
            if(x0 > y1 || y0 > x1) {
                scheme = 0;
            } else {
                if(y0 > x0) x0 = y0;
                if(y1 < x1) x1 = y1;

                float z0 = (closestTile.minZ - ray.origin.z) / ray.direction.z;
                float z1 = (closestTile.maxZ - ray.origin.z) / ray.direction.z;
                if(z0 > z1) { float tmp = z0; z0 = z1; z1 = tmp; }

                if(x0 > z1 || z0 > x1) {
                    scheme = 0;
                } else {
                    if(z0 > x0) x0 = z0;
                    if(z1 < x1) x1 = z1;

                    // x0 ends as the entry parameter of whichever axis raised it last. z is
                    // compared first, so a tie goes to z, and x is the fallback. 31, 3 and 12 only
                    // tag the axis for the switch below.
                    if (x1 < 0 || x0 < 0) {
                        scheme = 0;
                    } else if (x0 == z0) {
                        scheme = 31;
                    } else if (x0 == y0) {
                        scheme = 3;
                    } else {
                        scheme = 12;
                    }
                }
            }

            // Pick the side facing the player: 1/2 = +y/-y, 4/8 = +x/-x, 15/16 = +z/-z
            switch(scheme) {
                case 3:
                    scheme = 1;
                    // The side follows the player's position against the box's max edge. Example:
                    // box x 5..6 with posX 3 gives 3.3 < 6, so face 8 is chosen and a placed block
                    // goes to x = 4.
                    if (this.player.posY + this.player.height < closestTile.maxY) scheme = 2;
                    break;
                case 12:
                    scheme = 4;
                    if (this.player.posX + 0.3f < closestTile.maxX) scheme = 8;
                    break;
                case 31:
                    scheme = 15;
                    if (this.player.posZ + 0.3f < closestTile.maxZ) scheme = 16;
                    break;
            }
            
            hoverTarget = new SaveFiles(closestTile, scheme);
        } else {
            hoverTarget = null;
        }

        glError = GL11.glGetError();
        if (glError != GL11.GL_NO_ERROR) throw new GlException(glError);
        
        // Fetched through textureLoader every frame before binding for the terrain passes.
        int texture = textureLoader.loadTexture("/tiles.png");
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glEnable(GL11.GL_BLEND);

        Frustum frustum = Frustum.extractFrustum();
        
        LevelRenderer manager = this.chunkManager;
        // Dirty chunks are sorted with ChunkComparator, and at most 8 are popped per frame; the
        // rest stay queued for later frames.
        if (manager.dirtyChunks.size() > 0) {
            Collections.sort(manager.dirtyChunks, new ChunkComparator());
            manager.rebuildsLeft = 8;
            while (!manager.dirtyChunks.empty() && manager.rebuildsLeft-- > 0) {
                Chunk chunk = manager.dirtyChunks.pop();
                for (int pass = 0; pass < 3; pass++) {
                    // 0 = terrain
                    // 1 = lit terrain
                    // 2 = translucent stuff

                    int tileCounter = 0;
                        
                    // Pass n is compiled into list displayList + n, so each chunk uses three
                    // consecutive list ids.
                    GL11.glNewList(chunk.displayList + pass, GL11.GL_COMPILE);

                    Tessellator.instance.begin(GL11.GL_TRIANGLES, 4);
                    for (int y = 0; y < chunk.level.height; y++) {
                        for (int z = chunk.originZ; z < chunk.originZ + 16; z++) {
                            for (int x = chunk.originX; x < chunk.originX + 16; x++) {
                                // Blocks are stored x fastest, then z, then y. With width and
                                // depth 256, cell (1,2,3) is 1 + 256 * (2 + 256 * 3) = 197121.
                                int i = x + chunk.level.width * (z + chunk.level.depth * y);
                                Block tile = Block.blocks[chunk.level.blocks[i]];
                                if (tile != null) {
                                    tile.renderFaces(chunk.level, x, y, z, pass);
                                    tileCounter++;
                                }
                            }
                        }
                    }

                    Tessellator.instance.draw();
                    GL11.glEndList();

                    // Counts passes that contained at least one tile, up to 3 per chunk; drawGui
                    // shows the total per second as tile updates.
                    if (tileCounter > 0) Chunk.rebuildCount++;
                }
            }
        }

        // Pass 0 is drawn unlit and pass 1 with lighting and ambient 0.5 grey. Entities and the
        // highlight come next, and pass 2 is drawn last with alpha blending over what is already
        // in the buffers.
        manager.render(frustum, 0);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glLightModel(GL11.GL_LIGHT_MODEL_AMBIENT, ambientLight);
        manager.render(frustum, 1);

        GL11.glDisable(GL11.GL_COLOR_MATERIAL);
        GL11.glDisable(GL11.GL_LIGHTING);

        for (int i = 0; i < world.entities.size(); i++) {
            world.entities.get(i).updateRender(frameDelta);
        }

        if (hoverTarget != null) {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_ALPHA_TEST);

            // Pulsing highlight of the hovered tile or the tile to be placed
            GL11.glEnable(GL11.GL_BLEND);
            // Each 60 Hz frame adds 1/60. The value wraps from above 0.5 to -0.5, so its absolute
            // value rises and falls between 0 and 0.5 about once per second.
            manager.selectionPulse += frameDelta / 60.0f;
            if (manager.selectionPulse > 0.5f) manager.selectionPulse = -0.5f;
            GL11.glColor4f(1.0f, 1.0f, 1.0f, Math.abs(manager.selectionPulse));
            // Break mode outlines the hovered cell with block 1's selection box, using additive
            // blending so the box brightens what lies beneath it.
            if (buildMode == 0) {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                SaveFiles.drawBox(Block.blocks[1].getSelectionBox(hoverTarget.x, hoverTarget.y, hoverTarget.z));
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                GL11.glDisable(GL11.GL_BLEND);
            } else {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                // Place mode draws the selected tile's passes 0 and 1 at the neighbouring cell
                // with tessellator colours off, at alpha 1 - |pulse| (0.5 to 1), and then outlines
                // it at alpha |pulse|.
                Block tile = Block.blocks[tileTypes[selectedTile]];
                if (tile != null) {
                    GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f - Math.abs(manager.selectionPulse));
                    int x = hoverTarget.x;
                    int y = hoverTarget.y;
                    int z = hoverTarget.z;
                    switch(hoverTarget.face) {
                        case 1: y++; break;
                        case 2: y--; break;
                        case 4: x++; break;
                        case 8: x--; break;
                        case 15: z++; break;
                        case 16: z--; break;
                    }
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    Tessellator tessellator = Tessellator.instance;
                    tessellator.begin(GL11.GL_TRIANGLES, 3);
                    tessellator.noColor = true;
                    tile.renderFaces(manager.level, x, y, z, 0);
                    tile.renderFaces(manager.level, x, y, z, 1);
                    tessellator.draw();
                    GL11.glDisable(GL11.GL_TEXTURE_2D);
                    GL11.glColor4f(1.0f, 1.0f, 1.0f, Math.abs(manager.selectionPulse));
                    SaveFiles.drawBox(tile.getSelectionBox(x, y, z));
                    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                    GL11.glDisable(GL11.GL_BLEND);
                }
            }

            GL11.glEnable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
        }

        // Blending stays on for pass 2 so translucent tiles mix with the terrain behind them.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        manager.render(frustum, 2);

        GL11.glDisable(GL11.GL_TEXTURE_2D);

        glError = GL11.glGetError();
        if (glError != GL11.GL_NO_ERROR) throw new GlException(glError);

        this.drawGui();
        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        
        frameCounter++;
        // Once more than a second has passed, the frame and rebuild counts are copied for display
        // and then reset.
        if (lastFpsTime < System.currentTimeMillis() - 1000) {
            lastTileUpdates = Chunk.rebuildCount;
            Chunk.rebuildCount = 0;
            lastFps = frameCounter;
            lastFpsTime = System.currentTimeMillis();
            frameCounter = 0;
        }
        
        Display.update();
        
        glError = GL11.glGetError();
        if (glError != GL11.GL_NO_ERROR) throw new GlException(glError);
    }
    
    /**
     * A close request stops the loop after the current frame. On resize, the new size is
     * re-clamped to the same minimum and an open menu is re-initialised against the new GUI size.
     */
    public final void pollDisplay() {
        if (Display.isCloseRequested()) this.running = false;

        if (Display.wasResized()) {
            applyClearColor();
            width = Display.getWidth();
            height = Display.getHeight();

            if (height < 240) height = 240;
            if (width < 180) width = 180;

            if (currentScreen != null) currentScreen.init();
        }
    }
    
    /**
     * Releases the window, mouse and keyboard.
     */
    private static void destroyDisplay() {
        Display.destroy();
        Mouse.destroy();
        Keyboard.destroy();
    }

    private void drawGui() {
        // Fog is disabled so the overlay is not tinted by the underwater or other fog set in
        // render.
        GL11.glDisable(GL11.GL_FOG);

        int screenWidth = this.getScreenWidth();
        int screenHeight = this.getScreenHeight();

        Camera.setupOrtho(screenWidth, screenHeight);

        this.fontRenderer.drawStringWithShadow("a0.0.9_04", 1, 1, 0xFFFFFF);
        this.fontRenderer.drawStringWithShadow(lastFps + " fps, " + lastTileUpdates + " tile updates", 1, 11, 0xFFFFFF);

        Block selectedTile = Block.blocks[this.tileTypes[this.selectedTile]];
        int textureId = this.textureLoader.loadTexture("/tiles.png");

        if (this.tileLabelTime > System.currentTimeMillis() - 3000) {
            int offset = 10;
            // time is 3000 minus the ms since the change. Right after a change, offset is 0 and
            // grows to 10 within 80 ms; it holds at 10, then falls back to 0 over the last 80 ms,
            // so the name slides up from the bottom edge and back down.
            long time = this.tileLabelTime - (System.currentTimeMillis() - 3000);
            if (time < 80) {
                offset = (int) (time / 8);
            } else if (time > 2920) {
                offset = (int) ((3000 - time) / 8);
            }
            this.fontRenderer.drawStringWithShadow(selectedTile.name, screenWidth / 2 - this.fontRenderer.getStringWidth(selectedTile.name) / 2, screenHeight - offset, 0xFFFFFF);
        }

        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        // Places a 16-unit isometric icon of the held tile at the top-right, rendering its pass 0
        // faces for cell (-2,0,0) of the world.
        GL11.glTranslatef(screenWidth - 16.0f, 16.0f, 0.0f);
        GL11.glScalef(16.0f, 16.0f, 16.0f);
        GL11.glRotatef(30, 1, 0, 0);
        GL11.glRotatef(45, 0, 1, 0);
        GL11.glTranslatef(-0.5f, -2.0f, -1.5f);
        GL11.glScalef(-1, -1, 1);
        Tessellator.instance.begin(GL11.GL_TRIANGLES, 3);
        selectedTile.renderFaces(this.world, -2, 0, 0, 0);
        Tessellator.instance.draw();
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        GL11.glPopMatrix();

        GL11.glPushMatrix();
        // Centres the crosshair and draws its 8 vertices as one grey triangle strip.
        GL11.glTranslatef(screenWidth / 2, screenHeight / 2, 0);
        GL11.glColor3b((byte)127, (byte)127, (byte)127);
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glVertexPointer(2, 0, this.crosshairVertices);
        GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 8);
        GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glPopMatrix();

        // Drawn last, so an open menu covers the HUD.
        if (this.currentScreen != null) currentScreen.render();

        glError = GL11.glGetError();
        if (glError != GL11.GL_NO_ERROR) throw new GlException(glError);
    }

    /**
     * Opening a screen takes control from the player and frees the cursor; passing null closes it,
     * grabs the mouse and restores control. A world must already exist, since player is used.
     */
    public final void setScreen(Screen screen) {
        if (screen != null) {
            this.player.controlled = false;
            releaseMouse();
            this.currentScreen = screen;
        } else {
            this.currentScreen = null;
            grabMouse();
            this.player.controlled = true;
        }
    }

    /**
     * GUI width with the height scaled to 240, keeping the aspect ratio: 640x480 gives 320.
     */
    public final int getScreenWidth() {
        return this.width * 240 / this.height;
    }

    /**
     * Evaluates to 240 for any positive height.
     */
    public final int getScreenHeight() {
        return this.height * 240 / this.height;
    }

    public final int getMouseX() {
        // Maps window pixels to GUI units: x at half the display width gives half of
        // getScreenWidth.
        return (int)(((float)Mouse.getX() / (float)Display.getWidth()) * this.getScreenWidth());
    }

    public final int getMouseY() {
        // LWJGL counts mouse y from the bottom edge, so it is flipped before scaling to GUI units.
        return (int)(((float)(Display.getHeight() - Mouse.getY()) / (float)Display.getHeight()) * this.getScreenHeight());
    }
    
}
