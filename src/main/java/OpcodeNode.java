public class OpcodeNode extends Node {

	static int flushCount;
	static IncomingPacket placeholderPacket;
	static int unusedCounter;
	protected int opcode;
	protected int payloadLength;
	static Object sharedLock;

	static {
		placeholderPacket = new IncomingPacket(139, 0);
	}
	
	public static void releaseResources(int seed) {
		// Throws ArithmeticException for seed -11..67, where the divisor truncates to 0; neither
		// static is then cleared.
		int quotient = 81 / ((seed - 28) / 40);
		sharedLock = null;
		placeholderPacket = null;
	}
	static final void flushAndJoin(int mode) {
		flushCount++;
		// The worker is the loading-screen thread, which draws with the toolkit (MatrixState).
		if (MatrixState.loadingProgress != null) {
			MatrixState.loadingProgress.requestStop(100);
		}
		// Only mode 0 waits for the thread; other modes return right after the shutdown request.
		if (mode == 0 && WorkerThreadHolder.thread != null) {
			// Keep waiting until the thread has finished, ignoring interrupts
			while (true) {
				try {
					WorkerThreadHolder.thread.join();
					break;
				} catch (InterruptedException interruptedexception) {
				}
			}
		}
	}

	OpcodeNode(int op, int len) {
		payloadLength = len;
		opcode = op;
	}
}
