package unnamed;

/**
 * <p>Represents a stone block.</p>
 */
public final class StoneBlock extends Block {
	/**
	 * <p>Main constructor for the stone block.</p>
	 */
	protected StoneBlock() {
		super(15, 15);
	}
	
	/**
	 * <p>Stone blocks are not solid.</p>
	 * @see Block#isSolid()
	 */
	public final boolean isSolid() {
		// Returns false, so stone is not solid wherever Block#isSolid is consulted.
		return false;
	}

	/**
	 * <p>Stone blocks are not full size.</p>
	 * @see Block#isFullCube()
	 */
	public final boolean isFullCube() {
		return false;
	}
}
