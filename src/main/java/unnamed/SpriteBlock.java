package unnamed;

/**
 * <p>Represents a block drawn as crossed sprite quads.</p>
 */
public final class SpriteBlock extends Block {
	
	/**
	 * <p>Main constructor for the sprite block.</p>
	 */
	public SpriteBlock() {
		super(8, 8);
		setTicksRandomly(true);
	}
	
	/**
	 * <p>Removes the block if it cannot see the sky or has no
	 * solid block below.</p>
	 * 
	 * @see Block#randomTick(World, int, int, int)
	 */
	public final void randomTick(World level, int x, int y, int z) {
		// Either a hidden sky or a non-solid block below removes the sprite, with neighbours
		// notified.
		if (!level.canSeeSky(x, y, z)
				|| !level.isBlockSolid(x, y - 1, z)) {
			level.setBlockAndNotify(x, y, z, 0);
			return;
		}
	}
	
	/**
	 * <p>Draws the crossed quads of the sprite.</p>
	 * 
	 * @see Block#renderFaces(World, int, int, int, int)
	 */
	public final void renderFaces(World level, int x, int y, int z, int pass) {
		// == binds tighter than ^, so this is canSeeSky XOR (pass == 1). Sunlit sprites draw in
		// every pass except 1, and shaded ones only in pass 1.
		if (level.canSeeSky(x, y, z) ^ pass == 1) {
			Tessellator t = Tessellator.instance;
			t.setColor(1.0F, 1.0F, 1.0F);
			// The texture index is a cell in a 16x16 atlas: low 4 bits are the column, the rest
			// the row. Texture 8 gives u0 0.5, u1 0.5625, v0 0.
			float l = (texture & 0x0F) / 16F; // Tex X
            float t0 = (texture >> 4) / 16F; // Tex Y

            float u0 = l;
            float v0 = t0;
            float u1 = l + 1F / 16F;
            float v1 = t0 + 1F / 16F;

			// Face 1
			t.addTexVertex(x - xNeg, y - yNeg, z - zNeg, u1, v1);
			// Triangles pair into quads. Faces 1-2 and 7-8 cover the diagonal from (x-xNeg,
			// z-zNeg) to (x, z) with opposite winding, and 3-4 and 5-6 do the same for the other
			// diagonal. Each plane is built from both windings.
			t.addTexVertex(x - xNeg, y + yPos, z - zNeg, u1, v0);
			t.addTexVertex(x + 0F  , y + yPos, z + 0F  , u0, v0);
			
			// Face 2
			t.addTexVertex(x + 0F  , y + yPos, z+ 0F   , u0, v0);
			t.addTexVertex(x + 0F  , y - yNeg, z + 0F  , u0, v1);
			t.addTexVertex(x - xNeg, y - yNeg, z - zNeg, u1, v1);

			
			// Face 3
			t.addTexVertex(x - xNeg, y - yNeg, z + 0F  , u1, v1);
			t.addTexVertex(x - xNeg, y + yPos, z + 0F  , u1, v0);
			t.addTexVertex(x + 0F  , y + yPos, z - zNeg, u0, v0);
			
			// Face 4
			t.addTexVertex(x + 0F  , y + yPos, z - zNeg, u0, v0);
			t.addTexVertex(x + 0F  , y - yNeg, z - zNeg, u0, v1);
			t.addTexVertex(x - xNeg, y - yNeg, z + 0F  , u1, v1);
			
			
			// Face 5

			t.addTexVertex(x + 0F  , y - yNeg, z - zNeg, u1, v1);
			t.addTexVertex(x + 0F  , y + yPos, z - zNeg, u1, v0);
			t.addTexVertex(x - xNeg, y + yPos, z + 0F  , u0, v0);
			
			// Face 6
			t.addTexVertex(x - xNeg, y + yPos, z + 0F  , u0, v0);
			t.addTexVertex(x - xNeg, y - yNeg, z + 0F  , u0, v1);
			t.addTexVertex(x + 0F  , y - yNeg, z - zNeg, u1, v1);
			
			// Face 7
			t.addTexVertex(x + 0F  , y - yNeg, z + 0F  , u1, v1);
			t.addTexVertex(x + 0F  , y + yPos, z + 0F  , u1, v0);
			t.addTexVertex(x - xNeg, y + yPos, z - zNeg, u0, v0);
			
			// Face 8
			t.addTexVertex(x - xNeg, y + yPos, z - zNeg, u0, v0);
			t.addTexVertex(x - xNeg, y - yNeg, z - zNeg, u0, v1);
			t.addTexVertex(x + 0F  , y - yNeg, z + 0F  , u1, v1);
		}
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
	 * @see Block#getBoundingBox(int, int, int)
	 */
	public final BoundingBox getBoundingBox(int x, int y, int z) {
		return null;
	}  	
}
