/**
 * Stores an id, name, value, title and timestamp set once by the constructor. setCurrentValue
 * sends a value to the active player's master volume when GameState.musicState is 0, otherwise to
 * PixelSource.spareCounter; flag -65 XOR 0x40 passes -1.
 */
public class Renderer {
    protected int value;
    static int setCurrentValueCount;
    protected String title;
    static int unusedCount;
    protected String name;
    protected long timestamp;
    protected int id;

    static final void setCurrentValue(int value, byte flag) {
        if (GameState.musicState == 0)
            NodeCache.activePlayer.setMasterVolume(value, flag ^ 0x40);
        else
            PixelSource.spareCounter = value;
        setCurrentValueCount++;
        if (flag != -65)
            setCurrentValue(-126, (byte) -47);
    }

    Renderer(int id, String name, int value, String title, long timestamp) {
        this.title = title;
        this.timestamp = timestamp;
        this.name = name;
        this.id = id;
        this.value = value;
    }
}
