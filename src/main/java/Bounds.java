/**
 * Stores an integer rectangle's four edges; the copy constructor duplicates all four from another
 * instance.
 */
public class Bounds {
    protected int minX;
    
    protected int minY;
    
    protected int maxY;
    
    protected int maxX;
    

    public Bounds() {
	}

    Bounds(Bounds other) {
		minX = other.minX;
		minY = other.minY;
		maxX = other.maxX;
		maxY = other.maxY;
	}
}
