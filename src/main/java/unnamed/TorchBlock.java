package unnamed;

/**
 * <p>Represents a block that turns into dirt if it cannot see the sky.</p>
 */
public final class TorchBlock extends Block {
	
	/**
	 * <p>Main constructor for the torch block.</p>
	 */
	public TorchBlock() {
		super(2, 1);
		setTicksRandomly(true);
	}
	
	/**
	 * <p>Returns the base texture for side 0, the next one for
	 * side 1 and the one after that for all other sides.</p>
	 * 
	 * @param side		Side to get texture for.
	 * 
	 * @see Block#getTexture(int)
	 */
	public final int getTexture(int side) {
		if (side == 0) {
			return this.texture;
		}
		if (side == 1) {
			// Uses three consecutive textures. With base 1, side 0 gets 1, side 1 gets 2 and all
			// others get 3.
			return this.texture + 1;
		}
		return this.texture + 2;
	}
	
	/**
	 * <p>Called on a random tick. In this case
	 * the block checks if it can see the sky and if not it turns
	 * into dirt.</p>
	 * 
	 * @see Block#randomTick(World, int, int, int)
	 */
	public final void randomTick(World level, int x, int y, int z) {
		// Shade alone triggers the change to dirt; neighbours play no part.
		if (!level.canSeeSky(x, y, z)) {
			level.setBlock(x, y, z, Block.dirt.id);
		}
	}
}
