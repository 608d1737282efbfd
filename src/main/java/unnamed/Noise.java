package unnamed;

/**
 * Common base for the noise generators; it declares no members.
 */
public abstract class Noise {
    
    // perlin noise
    
}
