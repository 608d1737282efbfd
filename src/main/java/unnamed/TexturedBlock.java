package unnamed;

/**
 * <p>Represents a block with one texture for top and bottom
 * and another for the sides.</p>
 */
public class TexturedBlock extends Block {
	/**
	 * <p>Texture used for the sides.</p>
	 */
	private int sideTexture;
	
	/**
	 * <p>Main constructor for the texture block.</p>
	 */
	protected TexturedBlock(int id, int texture, int sideTexture) {
		super(id, texture);
		this.sideTexture = sideTexture;
	}
	
	/**
	 * <p>Returns the base texture for top and bottom and the
	 * side texture for all other sides.</p>
	 * 
	 * @param side		Side to get texture for.
	 * 
	 * @see Block#getTexture(int)
	 */
	public final int getTexture(int side) {
		// Sides 0 and 1 use texture, and every other value, out-of-range ones included, uses
		// sideTexture. For ChargeBlock that is 7 for top and bottom and 12 for the rest.
		return (side == 0 || side == 1) ? texture : sideTexture;
	}
}
