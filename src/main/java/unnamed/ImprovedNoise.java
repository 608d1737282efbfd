/*
 * Produces smooth gradient noise from a seeded permutation table. Only the z = 0 slice of the 3D
 * lattice is sampled, so the result depends on x and y alone.
 */
package unnamed;

import java.util.Random;

public final class ImprovedNoise extends Noise {
    
    private int[] permutation;
    
    public ImprovedNoise(Random random) {
        // Holds 512 entries so that index sums such as permutation[A + 1], with A up to 510, stay
        // in range.
        this.permutation = new int[512];
        
        int i = 0;
        while (i < 256) permutation[i] = i++;
        
        // Swaps slot j with a random slot in j..255. Later iterations only touch higher slots, so
        // slot j is final when it is copied into j + 256.
        for (int j = 0; j < 256; j++) {
            int rand = random.nextInt(256 - j) + j;
            
            int temp = permutation[j];
            permutation[j] = permutation[rand];
            permutation[rand] = temp;
            
            permutation[j + 256] = permutation[j];
        }
    }
    
    /**
     * The curve passes through fade(0) = 0, fade(0.5) = 0.5 and fade(1) = 1.
     */
    private static double fade(double t) {
        // fade function defined by improved noise
        return t * t * t * (t * (t * 6 - 15) + 10);
    }
    
    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
    
    private static double grad(int hash, double x, double y, double z) {
        // hash into 12 gradient directions
        int h = hash & 15;
        double u = h < 8 ? x : y;
        // Example: h = 5 gives u = x and v = z; bit 0 set negates u, giving z - x.
        double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
        
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
    
    public final double noise(double x, double y) {
        // find unit cube containing point
        // keep between 0 - 255
        int X = (int)Math.floor(x) & 0xFF;
        int Y = (int)Math.floor(y) & 0xFF;
        int Z = (int)Math.floor(0) & 0xFF;
        
        // find relative x, y, z of point in cube
        double localX = x - Math.floor(x);
        double localY = y - Math.floor(y);
        // With z fixed at 0, w = fade(0) = 0, so the outer lerp returns its first argument and the
        // four z - 1 corners never contribute.
        double localZ = 0 - Math.floor(0);
        
        // compute fade curves for x, y, z
        double u = fade(localX);
        double v = fade(localY);
        double w = fade(localZ);
        
        // hash coords of 8 cube corners
        int A = this.permutation[X] + Y;
        int AA = this.permutation[A] + Z;
        int AB = this.permutation[A + 1] + Z;
        int B = this.permutation[X + 1] + Y;
        int BA = this.permutation[B] + Z;
        int BB = this.permutation[B + 1] + Z;
        
        return lerp(w, lerp(v, lerp(u, grad(this.permutation[AA], localX, localY, localZ),
                grad(this.permutation[BA], localX - 1, localY, localZ)),
                lerp(u, grad(this.permutation[AB], localX, localY - 1, localZ),
                grad(this.permutation[BB], localX - 1, localY - 1, localZ))),
                lerp(v, lerp(u, grad(this.permutation[AA + 1], localX, localY, localZ - 1),
                grad(this.permutation[BA + 1], localX - 1, localY, localZ - 1)),
                lerp(u, grad(this.permutation[AB + 1], localX, localY - 1, localZ - 1),
                grad(this.permutation[BB + 1], localX - 1, localY - 1, localZ - 1))));
    }
    
}
