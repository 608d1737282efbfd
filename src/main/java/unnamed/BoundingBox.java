/*
 * Holds an axis-aligned box as float min and max corners plus a selectable flag. intersects tests
 * overlap, moveTo shifts the box in place and expand returns a grown copy.
 */
package unnamed;

public final class BoundingBox
{
    public float minX;
    public float minY;
    public float minZ;
    public float maxX;
    public float maxY;
    public float maxZ;
    
    public boolean selectable = true;
    
    
    public BoundingBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ)
    {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public BoundingBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, boolean selectable)
    {
        this(minX, minY, minZ, maxX, maxY, maxZ);
        this.selectable = selectable;
    }
    
    /**
     * Bounds are inclusive, so boxes that only share a face count as intersecting.
     */
    public final boolean intersects(BoundingBox other)
    {
        return maxX >= other.minX && other.maxX >= minX
            && maxY >= other.minY && other.maxY >= minY
            && maxZ >= other.minZ && other.maxZ >= minZ;
    }
    
    /**
     * Each max is computed from the old size before min is overwritten; moving (0,0,0)-(1,2,1) to
     * (5,0,5) gives max (6,2,6).
     */
    public final void moveTo(float x, float y, float z)
    {
        maxX = (x + (maxX - minX));
        maxY = (y + (maxY - minY));
        maxZ = (z + (maxZ - minZ));
        minX = x;
        minY = y;
        minZ = z;
    }
    
    /**
     * The copy's selectable flag is always true, whatever this box had.
     */
    public final BoundingBox expand(float spread)
    {
        return new BoundingBox(minX - spread, minY - spread, minZ - spread,
                maxX + spread, maxY + spread, maxZ + spread);
    }
}
