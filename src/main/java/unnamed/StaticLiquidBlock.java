package unnamed;

/**
 * <p>Represents the still version of a liquid block.</p>
 */
public final class StaticLiquidBlock extends LiquidBlock {

	/**
	 * <p>Main constructor for the liquid block.</p>
	 * @param id		Id of block being created.
	 * @param texture 	Texture to use for the liquid.
	 * @param flags 	Block flags; flag 4 is always added.
	 */
	public StaticLiquidBlock(int id, int texture, byte flags) {
		// Still liquid has spread range 0, and flag bit 4 is always added to the given flags.
		super(id, texture, 0, (byte) (flags | 4)); 
		// Turns off the random ticks LiquidBlock enabled, so randomTick here is not expected to
		// run.
		super.setTicksRandomly(false);
	}

	/**
	 * <p>Still liquid does not flow, so this only reports that
	 * it was called.</p>
	 * 
	 * @see Block#randomTick(World, int, int, int)
	 */
	public final void randomTick(World level, int x, int y, int z) {
		System.out.println("Not flowing! (This should not have been called!!!)");
	}
	
	/**
	 * <p>If a block is broken we want to default back to the flowing
	 * version of the block and not stop in a non-flowing state.</p>
	 * @see Block#onNeighborChanged(World, int, int, int)
	 */
	public final void onNeighborChanged(World level, int x, int y, int z) {
		// Any neighbour change turns the block back into the flowing id - 1. This is the inverse
		// of the id + 1 LiquidBlock uses when flow stops.
		level.setBlock(x, y, z, this.id - 1);
	}
}
