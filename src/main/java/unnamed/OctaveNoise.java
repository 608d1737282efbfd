/*
 * Sums several ImprovedNoise layers, each built in turn from the same Random.
 */
package unnamed;

import java.util.Random;

public final class OctaveNoise extends Noise {
    
    private ImprovedNoise[] octaves;
    
    public OctaveNoise(int octaveCount, Random random) {
        this.octaves = new ImprovedNoise[octaveCount];
        
        int i = 0;
        while (i < octaveCount) this.octaves[i++] = new ImprovedNoise(random);
    }
    
    public final double noise(double x, double y) {
        double result = 0, amplitude = 1;
        for (ImprovedNoise octave : this.octaves) {
            // Octave i samples at 1/2^i the scale with weight 2^i, so 8 octaves weigh up to 1 + 2
            // + ... + 128 = 255.
            result += octave.noise(x / amplitude, y / amplitude) * amplitude;
            amplitude *= 2;
        }
        
        return result;
    }
    
}
