package unnamed;

import java.util.Comparator;

public final class ChunkComparator implements Comparator {

    public final int compare(Object o0, Object o1) {
    	Chunk c0 = (Chunk)o0;
    	Chunk c1 = (Chunk)o1;
    	return (int)(c1.distanceSq(Camera.getX(), Camera.getZ()) - c0.distanceSq(Camera.getX(), Camera.getZ()));
    }
    
}
