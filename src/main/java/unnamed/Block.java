/*
 * Defines the base block type and a static registry of block instances indexed by id. Every
 * constructor stores the new block into blocks at its id, so running the static initializer both
 * creates the named constants and fills the map. ticksRandomly is a parallel per-id flag array
 * written through setTicksRandomly. For drawing, renderFaces checks each of the six neighbouring
 * cells with shouldRenderFace; for each face that passes, it sets a shade on the shared
 * Tessellator and has renderSide append two textured triangles. Drawing and bounding boxes both
 * treat a block at (x, y, z) as the cube spanning x-1..x, y-1..y and z-1..z.
 */
package unnamed;

public class Block
{
    /******************************************************************************************************************
     * Block Map & Random Tick Lookup Table                                                                           *
     ******************************************************************************************************************/
    public static Block[] blocks = new Block[256]; // Room for 256 different blocks
    public static boolean[] ticksRandomly = new boolean[256]; // Stores which blocks get random ticks in a boolean array
    
    /******************************************************************************************************************
     * Block Objects / Definitions                                                                                    *
     ******************************************************************************************************************/
    public final static Block
        stone, grass, dirt, stoneBricks, woodPlanks, trampoline, elevator, plant, glass,
        stillWater, stillLava, log, leaves;
    
    /**
     * This block runs after blocks and ticksRandomly are initialised, because those declarations
     * come first in the class. If it were moved above them, blocks would still be null when the
     * constructors write into it.
     */
    static
    {
        stone = new Block();
        stone.name = "Stone";
        grass = new TorchBlock();
        grass.name = "Grass";
        dirt = new BurnBlock();
        dirt.name = "Dirt";
        // Plain blocks take (id, texture) directly, so this one is id 4 using atlas cell 4.
        stoneBricks = new Block(4, 4);
        stoneBricks.name = "Stone Bricks";
        woodPlanks = new Block(5, 5);
        woodPlanks.name = "Wood Planks";
        trampoline = new TrampolineBlock();
        trampoline.name = "Trampoline";
        elevator = new ChargeBlock();
        elevator.name = "Elevator";
        plant = new SpriteBlock();
        plant.name = "Plant";
        glass = new SolidBlock();
        glass.name = "Glass";
        // Flowing liquids are only registered in the block map
        new LiquidBlock(10, 10, 8, (byte)1).name = "Water";
        stillWater = new StaticLiquidBlock(11, 10, (byte)1);
        stillWater.name = "Still Water";
        new LiquidBlock(12, 11, 8, (byte)3).name = "Lava";
        stillLava = new StaticLiquidBlock(13, 11, (byte)3);
        stillLava.name = "Still Lava";
        
        log = new TexturedBlock(14, 14, 13);
        log.name = "Log";
        leaves = new StoneBlock();
        leaves.name = "Leaves";
    }
    
    /******************************************************************************************************************
     * Class Members                                                                                                  *
     ******************************************************************************************************************/
    public byte flags = 0;
    /**
     * Index into blocks and ticksRandomly, so it must lie in 0..255.
     */
    public final int id;
    /**
     * Atlas cell index: renderSide takes the low four bits as the column and the remaining bits as
     * the row of a 16-by-16 grid.
     */
    public final int texture;
    
    /**
     * Registration happens as a side effect, so constructing a block is enough to make it
     * reachable by id.
     */
    protected Block(int id, int texture)
    {
        this.id = id;
        this.texture = texture;
        
        // An id that is already taken is silently overwritten, and an id outside 0..255 makes the
        // constructor throw ArrayIndexOutOfBoundsException.
        blocks[id] = this;
    }
    
    /**
     * Private, so within this class it builds only stone, with id 1 and texture 0.
     */
    private Block()
    {
    	this(1, 0);
    }
    
    /**
     * Writes the flag at this block's id; the slot stays false unless a block calls this.
     */
    protected final void setTicksRandomly(boolean ticks)
    {
    	ticksRandomly[id] = ticks;
    }
    
    /******************************************************************************************************************
     * Block Name                                                                                                     *
     ******************************************************************************************************************/
    public String name = "???";
    
    /******************************************************************************************************************
     * Block Out/In Player Methods                                                                                    *
     ******************************************************************************************************************/
    public void randomTick(World world, int x, int y, int z)
    {
        
    }
    
    public void onNeighborChanged(World world, int x, int y, int z)
    {
    	
    }
    
    /**
     * Does nothing by default; TrampolineBlock overrides it and reads face as a set of bits.
     */
    public void onEntityInside(int y, Entity entity, int face)
    {
        
    }
    
    
    /******************************************************************************************************************
     * Block Rendering / Resources Methods                                                                            *
     ******************************************************************************************************************/
    protected boolean shouldRenderFace(World world, int x, int y, int z, int pass)
    {
    	boolean exposed = false;
        
        // The coordinates are those of the neighbour cell, so canSeeSky is asked about the cell
        // below that neighbour. A face counts only when the neighbour is not solid. Pass 0 takes
        // it when that lower cell sees the sky and pass 1 when it does not, so each exposed face
        // lands in exactly one of the two. Pass 2 never draws, and any other pass behaves like 0.
        // Example: an air neighbour at (3, 5, 4) with canSeeSky(3, 4, 4) true gives true for pass
        // 0 and false for pass 1.
        if (!world.isBlockSolid(x, y, z) && (world.canSeeSky(x, y - 1, z) ^ (pass == 1)) && pass != 2)
            exposed = true;
        
        return exposed;
    }
    
    /**
     * Tests the six neighbours in the order top, bottom, east (+x), west (-x), south (+z), north
     * (-z), which are side indices 0 to 5 for renderSide. It neither begins nor draws the
     * Tessellator, so the caller must already have begun a batch of textured triangles.
     */
    public void renderFaces(World world, int x, int y, int z, int pass)
    {
        Tessellator dbuffer = Tessellator.instance;
        
        // Render top
        if (shouldRenderFace(world, x, y + 1, z, pass))
        {
            // Top and bottom faces get full brightness, x faces 0.85 and z faces 0.7, giving fixed
            // per-direction shading. The colour is set before each side's vertices are added.
            dbuffer.setColor(1f, 1f, 1f);
            renderSide(world, 0, x, y, z);
        }
        
        // Render bottom
        if (shouldRenderFace(world, x, y - 1, z, pass))
        {
            dbuffer.setColor(1f, 1f, 1f);
            renderSide(world, 1, x, y, z);
        }
        
        // Render east
        if (shouldRenderFace(world, x + 1, y, z, pass))
        {
            dbuffer.setColor(0.85f, 0.85f, 0.85f);
            renderSide(world, 2, x, y, z);
        } 
        
        // Render west
        if (shouldRenderFace(world, x - 1, y, z, pass))
        {
            dbuffer.setColor(0.85f, 0.85f, 0.85f);
            renderSide(world, 3, x, y, z);
        }
        
        // Render south
        if (shouldRenderFace(world, x, y, z + 1, pass))
        {
            dbuffer.setColor(0.7f, 0.7f, 0.7f);
            renderSide(world, 4, x, y, z);
        }
        
        // Render north
        if (shouldRenderFace(world, x, y, z - 1, pass))
        {
            dbuffer.setColor(0.7f, 0.7f, 0.7f);
            renderSide(world, 5, x, y, z);
        }
    }
    
    public boolean isSolid()
    {
        return true;
    }
    
    public boolean isFullCube()
    {
        return true;
    }
    
    /**
     * Face extents used by renderSide and renderInventoryFace: the drawn shape spans x-xNeg..x,
     * y-yNeg..y+yPos and z-zNeg..z, so the defaults give the unit cube ending at (x, y, z). The
     * maximum x and z edges always stay at x and z. These fields do not affect getBoundingBox.
     */
    float yPos = 0f;
    float xNeg = 1f, yNeg = 1f, zNeg = 1f;
    /**
     * Always the full unit cube, whatever the extents above hold; for (3, 5, 4) it spans (2, 4, 3)
     * to (3, 5, 4).
     */
    public BoundingBox getBoundingBox(int x, int y, int z)
    {
        return new BoundingBox(x - 1, y - 1, z - 1, x, y, z);
    }
    
    /**
     * Final, so a subclass can change selection only through isSelectable, whose result goes into
     * the box's selectable flag.
     */
    public final BoundingBox getSelectionBox(int x, int y, int z)
    {
        return new BoundingBox(x - 1, y - 1, z - 1, x, y, z, isSelectable());
    }
    
    public boolean isSelectable()
    {
        return true;
    }
    
    /**
     * Returns the same cell for every side. Both render methods call this once per side, so
     * overriding it gives a block different textures on different faces.
     */
    public int getTexture(int side)
    {
        return texture;
    }
    
    /**
     * Appends one face as two triangles of three vertices each, repeating the two diagonal
     * corners. Texture coordinates come from the corners of the face's atlas cell.
     */
    protected void renderSide(World world, int side, int x, int y, int z)
    {
        Tessellator dbuffer = Tessellator.instance;
        // Cell 35 (0x23) gives column 3 and row 2, so xa = 3/16 = 0.1875, xb = 0.25, ya = 2/16 =
        // 0.125 and yb = 0.1875. Each cell covers 1/16 of the atlas in both directions.
        float xa = (getTexture(side) & 0xF) / 16f, ya = (getTexture(side) >> 4) / 16f;
        float xb = ((getTexture(side) & 0xF) + 1) / 16f, yb = ((getTexture(side) >> 4) + 1) / 16f;
        
        // Side indices match those used by renderFaces; a value outside 0..5 emits nothing.
        switch (side)
        {
            case 0: // Top
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xb, ya);
                dbuffer.addTexVertex(x, y + yPos, z, xb, yb);
                
                dbuffer.addTexVertex(x, y + yPos, z, xb, yb);
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xa, yb);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xa, ya);
                break;
            case 1: // Bottom
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xb, ya);
                dbuffer.addTexVertex(x, y - yNeg, z, xb, yb);
                
                dbuffer.addTexVertex(x, y - yNeg, z, xb, yb);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xa, yb);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, ya);
                break;
            case 2: // East
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xb, yb);
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xb, ya);
                dbuffer.addTexVertex(x, y + yPos, z, xa, ya);
                
                dbuffer.addTexVertex(x, y + yPos, z, xa, ya);
                dbuffer.addTexVertex(x, y - yNeg, z, xa, yb);
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xb, yb);
                break;
            case 3: // West
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, yb);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xb, yb);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xb, ya);
                
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xb, ya);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, yb);
                break;
            case 4: // South
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xa, yb);
                dbuffer.addTexVertex(x, y - yNeg, z, xb, yb);
                dbuffer.addTexVertex(x, y + yPos, z, xb, ya);
                
                dbuffer.addTexVertex(x, y + yPos, z, xb, ya);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xa, ya);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xa, yb);
                break;
            case 5: // North
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xb, yb);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xb, ya);
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xa, ya);
                
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xa, yb);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xb, yb);
        }   
    }
    
    /**
     * For each side it uses the same corners with the same texture coordinates as renderSide, but
     * lists them in reverse order, so every triangle has the opposite winding. It takes no world
     * and cannot be overridden.
     */
    protected final void renderInventoryFace(int side, int x, int y, int z)
    {
        Tessellator dbuffer = Tessellator.instance;
        float xa = (getTexture(side) & 0xF) / 16f, ya = (getTexture(side) >> 4) / 16f;
        float xb = ((getTexture(side) & 0xF) + 1) / 16f, yb = ((getTexture(side) >> 4) + 1) / 16f;
        
        switch (side)
        {
            case 0: // Top
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xa, yb);
                dbuffer.addTexVertex(x, y + yPos, z, xb, yb);
                
                dbuffer.addTexVertex(x, y + yPos, z, xb, yb);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xb, ya);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xa, ya);
                break;
            case 1: // Bottom
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xa, yb);
                dbuffer.addTexVertex(x, y - yNeg, z, xb, yb);
                
                dbuffer.addTexVertex(x, y - yNeg, z, xb, yb);
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xb, ya);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, ya);
                break;
            case 2: // East
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xb, yb);
                dbuffer.addTexVertex(x, y - yNeg, z, xa, yb);
                dbuffer.addTexVertex(x, y + yPos, z, xa, ya);
                
                dbuffer.addTexVertex(x, y + yPos, z, xa, ya);
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xb, ya);
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xb, yb);
                break;
            case 3: // West
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, yb);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xb, ya);
                
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xb, ya);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xb, yb);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xa, yb);
                break;
            case 4: // South
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xa, yb);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z, xa, ya);
                dbuffer.addTexVertex(x, y + yPos, z, xb, ya);
                
                dbuffer.addTexVertex(x, y + yPos, z, xb, ya);
                dbuffer.addTexVertex(x, y - yNeg, z, xb, yb);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z, xa, yb);
                break;
            case 5: // North
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xb, yb);
                dbuffer.addTexVertex(x, y - yNeg, z - zNeg, xa, yb);
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xa, ya);
                
                dbuffer.addTexVertex(x, y + yPos, z - zNeg, xa, ya);
                dbuffer.addTexVertex(x - xNeg, y + yPos, z - zNeg, xb, ya);
                dbuffer.addTexVertex(x - xNeg, y - yNeg, z - zNeg, xb, yb);
        }   
    }
}
