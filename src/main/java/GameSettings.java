/*
 * Holds a size value and two flags decoded from an opcode stream that a zero byte ends, plus
 * shared statics: a 16-slot projectile definition table and a BigInteger of value 65537. decode
 * reads opcodes until that zero byte and passes each one to readFields, and reset clears both
 * statics.
 */
import java.math.BigInteger;

public class GameSettings {

	static int readFieldsCallCount;
	protected int flagB;
	protected int flagA;
	static int createToolkitCallCount;
	static int decodeCallCount;
	static int spareCounter = 0;
	protected int sizeValue;
	static BigInteger bigInteger;
	static ProjectileDefinition[] projectileDefinitions;

	public static void reset(int i) {
		projectileDefinitions = null;
		if (i >= -24) {
			createToolkit(null, -3, (byte) -87, -121, null);
		}
		bigInteger = null;
	}

	static final GraphicsToolkit createToolkit(java.awt.Canvas canvas, int height, byte b, int width, NativeBufferSource source) {
		int i = -115;
		i /= (b - 41) / 46;
		createToolkitCallCount++;
		return new PureJavaToolkit(canvas, source, width, height);
	}

	private final void readFields(Buffer in, int opcode, int size) {
		readFieldsCallCount++;
		// Only opcode 1 carries data: an unsigned short and then two unsigned bytes. Other nonzero
		// opcodes read nothing further.
		if (size == opcode) {
			sizeValue = in.readUnsignedShort();
			flagA = in.readUByte();
			flagB = in.readUByte();
		}
	}

	final void decode(int i, Buffer in) {
		for (;;) {
			int opcode = in.readUByte();
			if (opcode == 0) {
				break;
			}
			readFields(in, opcode, 1);
		}
		decodeCallCount++;
		// Any key other than -27157 clears the statics through reset(-64). Since -64 is below -24,
		// that call skips createToolkit.
		if (i != -27157) {
			reset(-64);
		}
	}

	static {
		projectileDefinitions = new ProjectileDefinition[16];
		bigInteger = new BigInteger("10001", 16);
	}
}
