package unnamed;

/**
 * <p>Represents a block whose faces are not drawn against blocks
 * of its own type.</p>
 */
public final class SolidBlock extends Block {

	/**
	 * <p>Default constructor for a solid block.</p>
	 */
	public SolidBlock() {
		super(9, 9);
	}

	/**
	 * @see Block#isFullCube()
	 */
	public final boolean isFullCube() {
		return false;
	}
	
	/**
	 * @see Block#isSolid()
	 */
    public final boolean isSolid() {
    	return false;
    }
    
	/**
	 * @see Block#shouldRenderFace(World, int, int, int, int)
	 */
    protected final boolean shouldRenderFace(World level, int x, int y, int z, int pass)
    {
        // Adds to the parent rule: faces against another block of this same id are skipped, so
        // touching blocks show no inner faces.
        return super.shouldRenderFace(level, x, y, z, pass) && level.getBlockId(x, y, z) != super.id;
    }
}
