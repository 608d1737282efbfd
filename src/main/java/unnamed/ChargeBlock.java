package unnamed;

/**
 * <p>Represents a charged block with separate top and side
 * textures.</p>
 */
public final class ChargeBlock extends TexturedBlock {

	/**
	 * <p>Default constructor for a charge block.</p>
	 */
	public ChargeBlock() {
		// Id 7, top and bottom texture 7, side texture 12, as TexturedBlock takes them.
		super(7, 7, 12);
	}

	/**
	 * <p>Charge blocks are not full cubes.</p>
	 * @see Block#isFullCube()
	 */
	public final boolean isFullCube() {
		return false;
	}
	
	/**
	 * <p>Renders the side and, for a non-negative x, also
	 * the inventory face.</p>
	 */
	protected final void renderSide(World level, int side, int x, int y, int z) {
		super.renderSide(level, side, x, y, z);
		// Blocks with a negative x coordinate draw only the plain side, never the inventory face.
		if (x >= 0) {
			super.renderInventoryFace(side, x, y, z);
		}
	}
	
	/**
	 * <p>Takes an entity inside the block off the ground and
	 * sets its y position to the passed value when bit 2 of the
	 * face is set.</p>
	 * @see Block#onEntityInside(int, Entity, int)
	 */
    public final void onEntityInside(int y, Entity entity, int face) {
    	// Only faces with bit 2 set move the entity. Clearing onGround makes it fall again from
    	// the new y.
    	if ((face & 2) != 0) {
    		entity.onGround = false;	// Not on the ground so force falling
    		entity.posY = y;
    	}
    }
}
