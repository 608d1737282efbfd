/*
 * Splits the level into 16-by-16 column chunks and registers itself on the level's listener list.
 * When tiles change, it marks chunks dirty by pushing them on the stack that Chunk.markDirty
 * feeds. Drawing walks every chunk and calls the requested display list for those whose bounds
 * pass the frustum test.
 */
package unnamed;

import java.util.Stack;

import org.lwjgl.opengl.GL11;

public final class LevelRenderer extends LevelListener {
    
    /**
     * A shift of 4 gives chunks 16 columns wide, so the grid has width >> 4 by depth >> 4 entries.
     */
    private static int chunkShift = 4;
    
    public World level;
    public Stack<Chunk> dirtyChunks;
    
    private Chunk[] chunks;
    
    public float selectionPulse = 0;
    
    public int rebuildsLeft = 8;
    
    public LevelRenderer(World level) {
        this.dirtyChunks = new Stack<Chunk>();
        this.chunks = new Chunk[0];
        this.level = level;
        level.listeners.add(this);
        this.buildChunks();
    }
    
    private void buildChunks() {
        // A chunk's index is x + z * (width >> 4), and every new chunk starts on the dirty stack.
        this.chunks = new Chunk[(this.level.width >> chunkShift) * (this.level.depth >> chunkShift)];
        
        for (int z = 0; z < this.level.depth >> chunkShift; z++) {
            for (int x = 0; x < this.level.width >> chunkShift; x++) {
                Chunk chunk = new Chunk(x << chunkShift, z << chunkShift, this, this.level);
                this.chunks[x + z * (this.level.width >> chunkShift)] = chunk;
                
                this.dirtyChunks.add(chunk);
            }
        }
    }
    
    @Override
    public final void allChanged() {
        for (int i = 0; i < this.chunks.length; i++) {
            // Frees the three lists each chunk reserved, leaving no chunks and an empty dirty
            // stack.
            GL11.glDeleteLists(this.chunks[i].displayList, 3);
        }
        
        this.chunks = new Chunk[0];
        this.dirtyChunks.clear();
    }
    
    public final void render(Frustum frustum, int list) {
        for (int i = 0; i < this.chunks.length; i++) {
            if (frustum.isVisible(this.chunks[i].bounds)) {
                this.chunks[i].render(list);
            }
        }
    }
    
    @Override
    public final void tileChanged(int x, int z) {
        // Marks the chunks holding the four horizontal neighbours. Example: x = 16 dirties chunk
        // column 1 (through 17) and column 0 (through 15), so an edge tile also dirties the chunk
        // across the edge.
        if (x < this.level.width - 1) {
            this.chunks[(x + 1 >> chunkShift) + (this.level.width >> chunkShift) * (z >> chunkShift)].markDirty();
        }
        
        if (x > 0) {
            this.chunks[(x - 1 >> chunkShift) + (this.level.width >> chunkShift) * (z >> chunkShift)].markDirty();
        }
        
        if (z < this.level.depth - 1) {
            this.chunks[(x >> chunkShift) + (this.level.width >> chunkShift) * (z + 1 >> chunkShift)].markDirty();
        }
        
        if (z > 0) {
            this.chunks[(x >> chunkShift) + (this.level.width >> chunkShift) * (z - 1 >> chunkShift)].markDirty();
        }
    }
    
}
