/*
 * Represents one 16-column square of the level for drawing. It holds three display lists, a bound
 * used by the frustum test, and a place on the renderer's dirty stack.
 */
package unnamed;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector4f;

public final class Chunk {
    
    public int originX;
    public int originZ;
    
    public int displayList;
    
    private LevelRenderer renderer;
    Vector4f bounds;
    
    public World level;
    public static long rebuildCount = 0;
    
    Chunk(int originX, int originZ, LevelRenderer renderer, World level) {
        // Reserves three consecutive lists. render(list) calls base plus list, so list must be 0
        // to 2.
        this.displayList = GL11.glGenLists(3);
        
        this.originX = originX;
        this.originZ = originZ;
        this.renderer = renderer;
        this.level = level;
        this.bounds = new Vector4f(originX + 8, level.height / 2, originZ + 8F, level.height / 2 + 2);
    }
    
    public final void markDirty() {
        // The contains check keeps each chunk on the stack at most once.
        if (!this.renderer.dirtyChunks.contains(this)) this.renderer.dirtyChunks.push(this);
    }
    
    public final void render(int list) {
        GL11.glCallList(this.displayList + list);
    }
    
    public final float distanceSq(float x, float z) {
        float dx = x - this.originX;
        float dz = z - this.originZ;
        return dx * dx + dz * dz;
    }
    
}
