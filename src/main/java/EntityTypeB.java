/**
 * Holds a record of five strings, an id, a level and a priority, stamped with the current time and
 * Texture3D.tickCounter whenever setValues runs; the constructor records the tick but leaves
 * startTime to its field initializer. A static quicksort orders parallel key/value arrays, and
 * isSpecialKey combines two flag tests.
 */
public class EntityTypeB {
    public static void clearServerConfig(byte arg0) {
        EntityTypeB.rectangleFiller = null;
        if(arg0 != 57) {
            EntityTypeB.rectangleFiller = null;
        }
    }

    final void setValues(String textA, String textE, int id, String textD, int level, String textB, int priority, byte check, String textC) {
        ++EntityTypeB.setValuesCalls;
        this.startTime = GameStateHolder.getCurrentTime((byte)74);
        this.timestamp = Texture3D.tickCounter;
        this.textB = textB;
        this.textA = textA;
        this.id = id;
        this.textC = textC;
        this.priority = priority;
        this.textD = textD;
        this.level = level;
        this.textE = textE;

        if(check != -86) {
            EntityTypeB.isSpecialKey(-17,false,-106);
        }

    }

    /**
     * Sorts keys[low..high] in ascending order, both bounds inclusive, and moves values in step so
     * values[i] stays paired with keys[i]. The middle element is the pivot; it is parked at high
     * during partitioning and then swapped into slot j.
     */
    static final void sortByKey(int low, int[] keys, int check, Object[] values, int high) {
        int l;
        if (check != -1)
            EntityTypeB.sortByKey(66, null, 45, null, 18);
        if (low < high) {
            int i = (high + low) / 2;
            int j = low;
            int k = keys[i];
             keys[i] = keys[high];
             keys[high] = k;
            Object l1 = values[i];
            values[i] = values[high];
            values[high] = l1;
            int i1 = 0;
            // For a pivot of Integer.MAX_VALUE, adding 1 would overflow, so ties are not shifted.
            // Otherwise, at odd positions the test becomes keys[l] < k+1, which sends equal keys
            // left there and right at even ones. With pivot 5, a key of 5 at index 3 moves left;
            // at index 4 it stays.
            if (k != Integer.MAX_VALUE)
                i1 = 1;
            for (l = low; l < high; l++)
                if (keys[l] < k + (i1 & l)) {
                    int j1 = keys[l];
                     keys[l] = keys[j];
                     keys[j]= j1;
                    Object tmpObject = values[l];
                    values[l] = values[j];
                    values[j++] = tmpObject;
                }
            keys[high] = keys[j];
            keys[j] = k;
            values[high] = values[j];
            values[j] = l1;
            // j now holds the pivot, so both halves exclude it; ranges with low >= high end the
            // recursion.
            EntityTypeB.sortByKey(low, keys, check, values, j - 1);
            EntityTypeB.sortByKey(j + 1, keys, -1, values, high);
        }
        sortCalls++;
    }

    static final boolean isSpecialKey(int keyCode, boolean reset, int flags) {
        if(reset) {
            rectangleFiller = null;
        }

        ++EntityTypeB.isSpecialKeyCalls;
        // Returns true when Node_ClanUpdate_Text.hasFlags does; only otherwise is
        // ModelDefinition.isValidFlags consulted.
        return Node_ClanUpdate_Text.hasFlags(flags, true, keyCode)?true:ModelDefinition.isValidFlags(keyCode, (byte) 126, flags);
    }

    EntityTypeB(int priority, int id, String textD, String textA, String textB, String textE, int level, String textC) {
        this.textC = textC;
        this.textA = textA;
        this.textD = textD;
        this.priority = priority;
        this.id = id;
        this.timestamp = Texture3D.tickCounter;
        this.level = level;
        this.textB = textB;
        this.textE = textE;
    }

    protected int id;
    protected int timestamp;
    protected int priority;
    /**
     * Set at construction; setValues refreshes it.
     */
    protected int startTime = GameStateHolder.getCurrentTime((byte) 84);
    protected String textB;
    protected String textD;
    protected String textA;
    protected int level;
    protected String textE;
    protected String textC;

    static RectangleFiller rectangleFiller = new RectangleFiller("WTQA", "office", "_qa", 2);

    static int setValuesCalls = 0;
    static int sortCalls = 0;
    static int isSpecialKeyCalls = 0;
    static int unusedCounter = 0;
}
