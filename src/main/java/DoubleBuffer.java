/**
 * Allocates two int arrays of equal size, and holds a static seven-value sequence and an outgoing
 * packet that releaseStatics clears. advanceStage moves the client stage from 10 to 11; the
 * recursive call then sees 11 and changes nothing.
 */
public class DoubleBuffer {
    protected int[] primary;
    
    static OutgoingPacket packet;
    
    protected int[] secondary;
    static int[] sequence;
    protected int bufferSize;
    static int stageChangeCalls;


    static {
    	// Only the first seven slots are filled; index 7 stays 0.
    	int[] values = new int[8];
		values[0] = 8;
		values[1] = 11;
		values[2] = 4;
		values[3] = 6;
		values[4] = 9;
		values[5] = 7;
		values[6] = 10;
		sequence = values;
		packet = new OutgoingPacket(6, 7);
    }

    public static void releaseStatics(int unused) {
	sequence = null;
	if (unused != 9) {
	    releaseStatics(109);
	}
	packet = null;
    }
    DoubleBuffer(int size) {
    bufferSize = size;
    
    this.secondary = new int[this.bufferSize];
	
	this.primary = new int[this.bufferSize];
    }

    static final void advanceStage(boolean recurse) {
    	stageChangeCalls++;
	if (ClientStage.stage == 10) {
	    ClientStage.stage = 11;
	    if (recurse) {
		advanceStage(false);
	    }
	}
    }
}
