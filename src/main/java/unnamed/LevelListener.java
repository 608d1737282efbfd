package unnamed;

public abstract class LevelListener {

    // tile
    public abstract void tileChanged(int x, int y);
    
    // map
    public abstract void allChanged();
    
}
