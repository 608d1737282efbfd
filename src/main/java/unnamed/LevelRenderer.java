package unnamed;

import java.util.Stack;

import org.lwjgl.opengl.GL11;

public final class LevelRenderer extends LevelListener {
    
    private static int chunkShift = (int)(Math.log(16.0) / Math.log(2.0));
    
    public World level;
    public Stack dirtyChunks;
    
    private Chunk[] chunks;
    
    public float selectionPulse = 0;
    
    public int renderDistance = 8;
    
    public LevelRenderer(World level) {
        this.dirtyChunks = new Stack();
        this.chunks = new Chunk[0];
        this.level = level;
        level.listeners.add(this);
        this.buildChunks();
    }
    
    private void buildChunks() {
        this.chunks = new Chunk[(this.level.width >> chunkShift) * (this.level.depth >> chunkShift)];
        
        for (int y = 0; y < this.level.depth >> chunkShift; y++) {
            for (int x = 0; x < this.level.width >> chunkShift; x++) {
                Chunk chunk = new Chunk(x << chunkShift, y << chunkShift, this, this.level);
                this.chunks[x + y * (this.level.width >> chunkShift)] = chunk;
                
                this.dirtyChunks.add(chunk);
            }
        }
    }
    
    @Override
    public final void allChanged() {
        Chunk[] oldChunks = this.chunks;
        int count = this.chunks.length;
        
        for (int i = 0; i < count; i++) {
            GL11.glDeleteLists(oldChunks[i].displayList, 3);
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
    public final void tileChanged(int x, int y) {
        if (x < this.level.width - 1) {
            this.chunks[(x + 1 >> chunkShift) + (this.level.width >> chunkShift) * (y >> chunkShift)].markDirty();
        }
        
        if (x > 0) {
            this.chunks[(x - 1 >> chunkShift) + (this.level.width >> chunkShift) * (y >> chunkShift)].markDirty();
        }
        
        if (y < this.level.depth - 1) {
            this.chunks[(x >> chunkShift) + (this.level.width >> chunkShift) * (y + 1 >> chunkShift)].markDirty();
        }
        
        if (y > 0) {
            this.chunks[(x >> chunkShift) + (this.level.width >> chunkShift) * (y - 1 >> chunkShift)].markDirty();
        }
    }
    
}
