/**
 * Holds a text value that getPercent parses into a 0 to 100 percentage, latching a failed flag
 * when the value falls outside that range, while getState always reports HealthState.DEFAULT.
 * Static helpers pick a colour tag from the gap between two levels and draw a label over an actor.
 */
public class HealthBar implements StateProvider {

    static int isFailedCount = 0;
    static int getValueCount = 0;
    private boolean failed;
    static int getColorCount = 0;
    static int renderCount = 0;
    private String text;
    static int getStateCount = 0;
    static IncomingPacket packetA = new IncomingPacket(59, 6);
    static IncomingPacket packetB = new IncomingPacket(67, 12);
    static int unusedCount;
    static boolean renderFlag = false;

    static final String getLevelColor(int base, int current, int threshold) {
        getColorCount++;
        // A negative diff means current is below base, and ~diff equals -diff - 1. The tests run
        // from the largest deficit, through diff < 0, to diff > 0, leaving ffff00 for diff == 0.
        // For base 50, current 45 and threshold 9, diff is -5 and ~diff is 4, so the first match
        // is diff < -3, which gives ff7000.
        int diff = current - base;
        if (~diff > threshold)
            return "<col=ff0000>";
        if (~diff > 5)
            return "<col=ff3000>";
        if (diff < -3)
            return "<col=ff7000>";
        if (~diff > -1)
            return "<col=ffb000>";
        if (diff > 9)
            return "<col=00ff00>";
        if (diff > 6)
            return "<col=40ff00>";
        if (diff > 3)
            return "<col=80ff00>";
        if (~diff < -1)
            return "<col=c0ff00>";
        return "<col=ffff00>";
    }

    static final void renderActorLabel(int offsetX, byte unused, int width, int height, int offsetY, int maxValue, Actor actor) {
        Node_LabelRenderer.drawLabel(actor.x, actor.z, (byte) -105, width, offsetY, offsetX, maxValue, actor.size, height, 0);
        renderCount++;
        if (unused != -69)
            renderFlag = true;
    }

    @Override
    public final HealthState getState(int dummy) {
        getStateCount++;
        if (dummy != 13943)
            getPercent(115);
        return HealthState.DEFAULT;
    }

    public static void unload(int i) {
        packetB = null;
        if (i < 27)
            renderActorLabel(-70, (byte) 13, -93, 75, -5, 46, null);
        packetA = null;
    }

    final boolean isFailed(boolean bool) {
        if (bool)
            failed = true;
        isFailedCount++;
        return failed;
    }

    @Override
    public final int getPercent(int dummy) {
        getValueCount++;
        int value = StringHash.parseValue(-1, text);
        // An out-of-range value sets failed, which isFailed then reports; nothing in this class
        // clears it.
        if (value < 0 || value > 100) {
            failed = true;
            if (dummy <= 62)
                return -70;
            return 100;
        }
        return value;
    }

    HealthBar(String text) {
        this.text = text;
    }
}
