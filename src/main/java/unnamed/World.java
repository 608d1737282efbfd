/*
 * Holds a voxel world as one flat byte array of block ids with a per-column height map, and drives
 * its updates. New worlds are filled by LevelGenerator and loaded ones come from a gzip file; both
 * then rebuild the height map, which canSeeSky reads. Writes go through setBlock, which keeps the
 * height map current and tells listeners which column changed; setBlockAndNotify also alerts the
 * six neighbours. tick advances the entities, then random-ticks a number of randomly chosen cells
 * scaled by the world's volume.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class World {
	
	/**
	 * Used only by load, which fills the dimensions and arrays itself; the field initializers
	 * still run, so the lists, the random seed and randomTickRate 50 are set.
	 */
	private World() {
	}
	
	public World(short width, short depth, ProgressListener loadingScreen) {
		this.width = width;
		this.height = 64;
		this.depth = depth;
		// Height is fixed at 64 here, so the shift by 6 multiplies by 64.
		this.blocks = new byte [width * depth << 6];
		this.heightMap = new short [width * depth];
		new LevelGenerator(this).generate(loadingScreen);
		// The height map is built only after generation, because it must reflect the generated
		// blocks.
		this.initHeightMap();
		// lower the random tick rate if the per-tick count overflows
		if((this.randomTickRate * (width * depth << 6)) >> 13 < 0) {
			System.out.println("Inverted!");
			this.randomTickRate = 15;
		}
		if((this.randomTickRate * (width * depth << 6)) >> 13 < 0) {
			System.out.println("Still inverted!");
			this.randomTickRate = 1;
		}
	}
	
	/**
	 * Java runs these field initializers before the constructor body, even though they are
	 * declared below it, so randomTickRate is already 50 when the overflow check runs.
	 */
	public short width;
	public short depth;
	public short height;
	/**
	 * Block ids are indexed as x + width*(z + depth*y): each y layer is a width*depth slab with
	 * rows along z. For width 4 and depth 3, cell (1,2,2) is at 1 + 4*(2+6) = 33.
	 */
	public byte[] blocks;
	/**
	 * Holds, for each column, one less than the y of the topmost solid block, or -1 when the
	 * column has none.
	 */
	private short[] heightMap;
	private long seed = new Random().nextLong();
	public Random random = new Random(this.seed);
	private int randomTickRate = 50;
	public transient ArrayList<LevelListener> listeners = new ArrayList<LevelListener>();
	public transient ArrayList<BoundingBox> nearbyBoxes = new ArrayList<BoundingBox>(16);
	public ArrayList<Entity> entities = new ArrayList<Entity>();
	
	public final void tick() {
		// The size is read again on every pass, so entities added during the loop are ticked in
		// the same call.
		for(int i = 0; i < this.entities.size(); ++i) {
			this.entities.get(i).tick();
		}
		int i;
		int x;
		int y;

		// The multiplication binds tighter than the shift, so the count is (rate*volume) >> 13.
		for(i = 0; i < this.randomTickRate * (this.width * this.depth * this.height) >> 13; ++i) {
			x = this.random.nextInt(this.width);
			y = this.random.nextInt(this.height);
			int z = this.random.nextInt(this.depth);
			int blockId;
			if(Block.ticksRandomly[blockId = this.getBlockId(x, y, z)]) {
				Block.blocks[blockId].randomTick(this, x, y, z);
			}
		}
	}
	
	private void initHeightMap() {
		for(short z = 0; z < this.depth; z++) {
			for(short x = 0; x < this.width; x++) {
				this.updateHeight(x, z);
			}
		}
	}
	
	public final void growTree(int x, int y, int z) {
		int treeHeight;
		if(this.getBlockId(x, y, z) == Block.grass.id && this.canSeeSky(x, y, z)) {
			this.setBlock(x, y, z, Block.dirt.id);
			// The height is 6 to 13; r is the trunk length below the lowest leaf layer.
			treeHeight = this.random.nextInt(8) + 6;
			int r = treeHeight / 4;
			
			for(int i1 = y + 1; i1 < y + 1 + treeHeight; ++i1) {
				// l is the leaf radius at layer i1, shrinking with height. For treeHeight 8 and r
				// 2, going up from y+1, l is 3,3,2,2,1,1,0,0, so logs fill y+1 to y+6 and the top
				// two layers get no log.
				int l = (int)(((float)(y + treeHeight - 1 - i1 + r) / (float)(treeHeight - 1)) * 3.0F);
				if(l != 0) {
					// The log is placed before the leaves in the same layer, so the air-only leaf
					// test below skips the trunk cell.
					this.setBlockAndNotify(x, i1, z, Block.log.id);
				}
				if(i1 > y + r) {
					for(int j1 = x - l; j1 <= x + l; ++j1) {
						for(int k1 = z - l; k1 <= z + l; ++k1) {
							if(this.getBlockId(j1, i1, k1) == 0) {
								this.setBlock(j1, i1, k1, Block.leaves.id);
							}
						}
					}
				}
			}
			return;
		}
	}
	
	private void updateHeight(int x, int z) {
		for(short y = (short) (this.height - 1); y >= 0; y--) {
			// Blocks that are not solid are passed over, so they do not block the sky.
			if(this.blocks[x + (this.width * (z + this.depth * y))] != 0 && Block.blocks[this.blocks[x + (this.width * (z + this.depth * y))]].isSolid()) {
				this.heightMap[x + this.width * z] = (short) (y - 1);
				return;
			}
		}
		this.heightMap[x + this.width * z] = -1;
	}
	
	public final boolean canSeeSky(int x, int y, int z) {
		if(x >= this.width || y >= this.height || z >= this.depth || x < 0 || y < 0 || z < 0) {
			return true;
		}
		// Since the stored value is the top solid y minus 1, the top solid block itself counts as
		// seeing the sky. With the top solid block at y=10, the stored value is 9, so y=10 sees
		// the sky and y=9 does not.
		if(this.heightMap[x + this.width * z] < y) {
			return true;
		}
		return false;
	}
	
	public final int getBlockId(int x, int y, int z) {
		// Outside the world everything reads as air (id 0).
		if(x >= this.width || y >= this.height || z >= this.depth || x < 0 || y < 0 || z < 0) {
			return 0;
		}
		return this.blocks[x + (this.width * (z + this.depth * y))];
	}
	
	public final boolean setBlock(int x, int y, int z, int type) {
		if(x >= this.width || y >= this.height || z >= this.depth || x < 0 || y < 0 || z < 0) {
			return false;
		} else if(this.blocks[x + (this.width * (z + this.depth * y))] == (byte)type) {
			return false;
		} else {
			this.blocks[x + (this.width * (z + this.depth * y))] = (byte)type;
			this.updateHeight(x, z);
			Iterator<LevelListener> iterator = this.listeners.iterator();
			while(iterator.hasNext()) {
				LevelListener listener = iterator.next();
				// Listeners get only the column (x, z), not the y of the change.
				listener.tileChanged(x, z);
			}
			return true;
		}
	}
	
	public final boolean setBlockAndNotify(int x, int y, int z, int type) {
		if(this.setBlock(x, y, z, type)) {
			// Neighbours are notified only when the block really changed.
			this.notifyNeighbors(x, y, z);
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean save(File file) {
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch(IOException ex) {
				ex.printStackTrace();
				return false;
			}
		}
		DataOutputStream stream = null;
		try {
			stream = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
			// The header is width, depth and height as ints, followed by the raw block bytes; load
			// reads them back in the same order.
			stream.writeInt(this.width);
			stream.writeInt(this.depth);
			stream.writeInt(this.height);
			stream.write(this.blocks);
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
			return false;
		} catch(IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				if(stream != null) {
					stream.close();
				}
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}
	
	public static World load(File file) {
		DataInputStream stream = null;
		try {
			stream = new DataInputStream(new GZIPInputStream(new FileInputStream(file)));
			World world = new World();
			world.width = (short) stream.readInt();
			world.depth = (short) stream.readInt();
			world.height = (short) stream.readInt();
			
			// readFully throws an IOException if the file holds fewer bytes than the header
			// implies, so load returns null.
			world.blocks = new byte [world.width * world.height * world.depth];
			world.heightMap = new short [world.width * world.depth];
			
			stream.readFully(world.blocks);
			
			// This must run before initHeightMap, because updateHeight looks up each nonzero id in
			// Block.blocks and would fail on an id with no registered block.
			world.removeUnknownBlocks();
			
			world.initHeightMap();
			return world;
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} catch(IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if(stream != null) {
					stream.close();
				}
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void removeUnknownBlocks() {
		for(int y = 0; y < this.height; y++) {
			for(int z = 0; z < this.depth; z++) {
				for(int x = 0; x < this.width; x++) {
					int id;
					if((id = this.blocks[x + this.width * (z + this.depth * y)]) != 0 && Block.blocks[id] == null) {
						this.blocks[x + this.width * (z + this.depth * y)] = 0;
					}
				}
			}
		}
		
	}
	
	public final boolean isBlockSolid(int x, int y, int z) {
		int blockId;
		// Only non-air blocks whose type reports a full cube count as solid here.
		if((blockId = this.getBlockId(x, y, z)) != 0 && Block.blocks[blockId].isFullCube()) {
			return true;
		} else {
			return false;
		}
	}
	
	private void notifyNeighbors(int x, int y, int z) {
		int blockId;
		// Checks the six face neighbours; air and out-of-bounds positions (which read as 0) are
		// skipped.
		if((blockId = this.getBlockId(x + 1, y, z)) != 0) {
			Block.blocks[blockId].onNeighborChanged(this, x + 1, y, z);
		}
		if((blockId = this.getBlockId(x - 1, y, z)) != 0) {
			Block.blocks[blockId].onNeighborChanged(this, x - 1, y, z);
		}
		if((blockId = this.getBlockId(x, y + 1, z)) != 0) {
			Block.blocks[blockId].onNeighborChanged(this, x, y + 1, z);
		}
		if((blockId = this.getBlockId(x, y - 1, z)) != 0) {
			Block.blocks[blockId].onNeighborChanged(this, x, y - 1, z);
		}
		if((blockId = this.getBlockId(x, y, z + 1)) != 0) {
			Block.blocks[blockId].onNeighborChanged(this, x, y, z + 1);
		}
		if((blockId = this.getBlockId(x, y, z - 1)) != 0) {
			Block.blocks[blockId].onNeighborChanged(this, x, y, z - 1);
		}
	}
	
	public final byte getBlockFlags(int x, int y, int z) {
		int blockId;
		if((blockId = this.getBlockId(x, y, z)) == 0) {
			return 0;
		}
		return Block.blocks[blockId].flags;
	}

	public static boolean writeNameFile(int saveId, String name) {
		boolean written = false;

		// The name is stored beside the save as "<saveId>.nme" in the saves directory.
		File file = new File(Renderer.getSavesDirectory(), saveId + ".nme");
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(name);
			writer.close();
			written = true;
			return written;
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
			return written;
		} catch(IOException ex) {
			ex.printStackTrace();
			return written;
		}
	}
}
