/*
 * Receives notice that the tile column at (x, z) changed or that the whole map changed;
 * LevelRenderer implements it.
 */
package unnamed;

public abstract class LevelListener {

    // tile
    public abstract void tileChanged(int x, int z);
    
    // map
    public abstract void allChanged();
    
}
