package unnamed;

/**
 * <p>Represents a flowing fluid block used in the game world.</p>
 */
public class LiquidBlock extends Block {
	/**
	 * <p>How far the liquid falls or spreads from one block.</p>
	 */
	private int spreadRange;
	
	/**
	 * <p>Main constructor for the liquid block.</p>
	 * @param id 			Id of block being created.
	 * @param texture 		Texture to use for the liquid.
	 * @param spreadRange 	How far the liquid falls or spreads.
	 * @param flags 		Block flags.
	 */
	public LiquidBlock(int id, int texture, int spreadRange, byte flags) {
		super(id, texture);
		this.yPos = -0.1F;
		this.xNeg = 1.0F;
		this.yNeg = 1.1F;
		this.zNeg = 1.0F;
		super.setTicksRandomly(true);
		this.spreadRange = spreadRange;
		// Set after the super constructor, so these flags replace whatever Block sets.
		this.flags = flags;
	}

	/**
	 * <p>Liquid blocks are not full cubes.</p>
	 * 
	 * @return        False.
	 * 
	 * @see Block#isFullCube()
	 */
	public final boolean isFullCube() {
		return false;
	}
	
	/**
	 * <p>Liquids have no bounding box.</p>
	 * @see Block#getBoundingBox(int, int, int)
	 */
	public final BoundingBox getBoundingBox(int x, int y, int z) {
		return null;
	}
	
	/**
	 * <p>Fluids are not selectable.</p>
	 * @see Block#isSelectable()
	 */
	public final boolean isSelectable() {
		return false;
	}
	
	/**
	 * <p>Renders the side and, for the top, also the inventory
	 * face.</p>
	 * 
	 * @see Block#renderSide(World, int, int, int, int)
	 */
	protected final void renderSide(World level, int side, int x, int y, int z) {
		super.renderSide(level, side, x, y, z);
		if (side == 0) {
			super.renderInventoryFace(side, x, y, z);
		}
	}
	
	/**
	 * <p>Called on a random tick. In this case
	 * the liquid falls down or spreads to the sides; if it cannot
	 * flow it turns into the still block (id + 1).</p>
	 * 
	 * @see Block#randomTick(World, int, int, int)
	 */
	public void randomTick(World level, int x, int y, int z) {
		// Decides at the end whether this block turns into its still form.
		boolean flowed = false;
		
		// Water block falls down all the time if possible and only if
		// it cant fall into another block will it spread to the sides.
		
		// If possible fall down
		if (isEmpty(level, x, y - 1, z)) {
			// Fall down vertical
			for (int i = y - 1; i >= y - 1 - spreadRange; i--) {
				// Covers y-1 down to y-1-spreadRange, at most spreadRange+1 cells. With
				// spreadRange 3 a drop into open air fills 4 cells, stopping at the first
				// non-empty one.
				int type = level.getBlockId(x, i, z);
				if (type == 0) {
					level.setBlock(x, i, z, id);
				} else {
					break;
				}
			}
			// Always true here, because y-1 was already found empty.
			flowed = true; // And remember that we have flowed
		} else {
			// Spread to sides
			if (isEmpty(level, x + 1, y, z)) {
				// Flow towards this block
				flowed |= flowInto(level, x + 1, y, z, spreadRange);
			}
	
			// The four side checks are independent. One direction that flows is enough to keep
			// this block flowing.
			if (isEmpty(level, x - 1, y, z)) {
				// Flow towards this block
				flowed |= flowInto(level, x - 1, y, z, spreadRange);
			}
	
			if (isEmpty(level, x, y, z + 1)) {
				// Flow towards this block
				flowed |= flowInto(level, x, y, z + 1, spreadRange);
			}
	
			if (isEmpty(level, x, y, z - 1)) {
				// Flow towards this block
				flowed |= flowInto(level, x, y, z - 1, spreadRange);
			}
		}
		
		// Nothing has flowed so we can stop flowing
		if (!flowed) {
			// Relies on the still form having id + 1. StaticLiquidBlock goes back with id - 1.
			level.setBlock(x, y, z, this.id + 1);
		}
	}
	
	/**
	 * <p>Only drawn in pass 2, and not against solid blocks,
	 * the same liquid or its still/flowing counterpart.</p>
	 * @see Block#shouldRenderFace(World, int, int, int, int)
	 */
	protected final boolean shouldRenderFace(World level, int x, int y, int z,
			int pass) {
		if (level.isBlockSolid(x, y, z)) {
			return false;
		}
		if (level.getBlockId(x, y, z) == this.id) {
			return false;
		}
		// Maps 10 to 11, 11 to 10, 12 to 13 and 13 to 12. Any other id gives -1, so for those only
		// the same-id check applies.
		if (level.getBlockId(x, y, z) == ((this.id == 10) ? 11 : (this.id == 11) ? 10 : (this.id == 12) ? 13 : (this.id == 13) ? 12 : -1)) {
			return false;
		}
		// Liquid faces are only ever drawn in pass 2.
		if (pass == 2) {
			return true;
		}
		return false;
	}

	// region Private functions
	
	/**
	 * <p>Turns neighbouring blocks of the other liquid group
	 * into stone.</p>
	 * 
	 * @param level	Level to process fluid spread with.
	 * @param x    	X position to check.
	 * @param y    	Y position to check.
	 * @param z    	Z position to check.
	 * 
	 * @return 			Whether any neighbour was changed.
	 */
	private boolean spreadToNeighbors(World level, int x, int y, int z) {
		// A neighbour from the other liquid group turns to stone. Same-group liquid and
		// non-liquids (group 0) are left alone. flowInto ignores the result.
		int group = liquidGroup(id);
		boolean spread = false;
		int tmp = 0;
		tmp = liquidGroup(level.getBlockId(x + 1, y, z));
		spread |= (tmp != 0 && tmp != group) ? level.setBlockAndNotify(x + 1, y, z, Block.stone.id) : false;
		tmp = liquidGroup(level.getBlockId(x - 1, y, z));
		spread |= (tmp != 0 && tmp != group) ? level.setBlockAndNotify(x - 1, y, z, Block.stone.id) : false;
		tmp = liquidGroup(level.getBlockId(x, y + 1, z));
		spread |= (tmp != 0 && tmp != group) ? level.setBlockAndNotify(x, y + 1, z, Block.stone.id) : false;
		tmp = liquidGroup(level.getBlockId(x, y - 1, z));
		spread |= (tmp != 0 && tmp != group) ? level.setBlockAndNotify(x, y - 1, z, Block.stone.id) : false;
		tmp = liquidGroup(level.getBlockId(x, y, z + 1));
		spread |= (tmp != 0 && tmp != group) ? level.setBlockAndNotify(x, y, z + 1, Block.stone.id) : false;
		tmp = liquidGroup(level.getBlockId(x, y, z - 1));
		spread |= (tmp != 0 && tmp != group)? level.setBlockAndNotify(x, y, z - 1, Block.stone.id) : false;
		return spread;
	}

	/**
	 * Groups ids 10/11 as 10 and 12/13 as 12. Group 0 means not a liquid.
	 */
	private static int liquidGroup(int blockId) {
		if (blockId == 10 || blockId == 11) {
			return 10;
		}
		if (blockId == 12 || blockId == 13) {
			return 12;
		}
		return 0;
	}

	/**
	 * <p>Allows a liquid block type to flow into another block
	 * space.</p>
	 * 
	 * @param level	Level to process fluid spread with.
	 * @param x    	X position to check.
	 * @param y    	Y position to check.
	 * @param z    	Z position to check.
	 * @param spread	Remaining spread range.
	 */
	private boolean flowInto(World level, int x, int y, int z, int spread) {
		// Running out of range still reports true, so the source keeps flowing instead of turning
		// still.
		if (spread <= 0) {
			return true; // Out of range, counted as flowed.
		}
		boolean flowed = false;
		// Entering a new cell first turns adjacent liquid of the other group to stone, then places
		// this liquid.
		if (level.getBlockId(x, y, z) != id) {
			spreadToNeighbors(level, x, y, z);
			level.setBlock(x, y, z, id);
		}

		// If possible fall down
		if (level.getBlockId(x, y - 1, z) == 0) {
			return true;
		} else {
			// Spread to sides
			if (isEmpty(level, x + 1, y, z)) {
				// Each sideways step lowers spread by one, and cells already filled are no longer
				// empty, so the recursion never goes back. With range 2 the liquid reaches at most
				// 2 cells out.
				flowed |= flowInto(level, x + 1, y, z, spread - 1);
			}

			if (isEmpty(level, x - 1, y, z)) {
				flowed |= flowInto(level, x - 1, y, z, spread - 1);
			}

			if (isEmpty(level, x, y, z + 1)) {
				flowed |= flowInto(level, x, y, z + 1, spread - 1);
			}

			if (isEmpty(level, x, y, z - 1)) {
				flowed |= flowInto(level, x, y, z - 1, spread - 1);
			}
		}
		// False only when no side cell was empty and nothing below was empty.
		return flowed;
	}
	
	/**
     * <p>Checks if block is empty at passed position.</p>
     * @param level		Level to check block from.
     * @param x        	X position of block to check.
     * @param y         Y position of block to check.
     * @param z         Z position of block to check.
     * @return          If block is empty or not
     */
    private static boolean isEmpty(World level, int x, int y, int z) {
        if (level.getBlockId(x, y, z) == 0) {
            return true;
        }
        return false;
    }
     
    // endregion
}
