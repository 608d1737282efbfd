package unnamed;

/**
 * <p>Represents a block that turns grass if sunlit next to a block of grass.</p>
 */
public final class BurnBlock extends Block {
	
	/**
	 * <p>Main constructor for the burn block.</p>
	 */
	protected BurnBlock() {
		super(3, 2);
		setTicksRandomly(true);
	}
	
	/**
	 * <p>Called on a random tick. In this case
	 * the block checks if it can see the sky and if so if any
	 * of the blocks adjacent to it are grass. If so it becomes
	 * a grass block.</p>
	 * 
	 * @see Block#randomTick(World, int, int, int)
	 */
	public final void randomTick(World level, int x, int y, int z) {
		// Shaded blocks never convert, however much grass is next to them.
		if (!level.canSeeSky(x, y, z)) {
			return;
		}
		// Scans the 3x3x3 cube around the block, itself included. The first grass found converts
		// the block and ends the scan.
		for (int y1 = y - 1; y1 <= y + 1; y1++) {
			for (int z1 = z - 1; z1 <= z + 1; z1++) {
				for (int x1 = x - 1; x1 <= x + 1; x1++) {
					if (level.getBlockId(x1, y1, z1) == Block.grass.id) {
						level.setBlock(x, y, z, Block.grass.id);
						return;
					}
				}
			}
		}
	}
}
