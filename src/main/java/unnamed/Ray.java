/*
 * Pairs an origin with a direction; the constructor keeps the given vector references without
 * copying them.
 */
package unnamed;

import org.lwjgl.util.vector.Vector3f;

public final class Ray
{
    public Vector3f origin;
    public Vector3f direction;
    
    public Ray(Vector3f origin, Vector3f direction)
    {
        this.origin = origin;
        this.direction = direction;
    }
}
