/*
 * Orders chunks so the one farthest from the camera comes first, comparing squared distances on
 * the x-z plane.
 */
package unnamed;

import java.util.Comparator;

public final class ChunkComparator implements Comparator<Chunk> {

    public final int compare(Chunk c0, Chunk c1) {
    	return (int)(c1.distanceSq(Camera.getX(), Camera.getZ()) - c0.distanceSq(Camera.getX(), Camera.getZ()));
    }
    
}
