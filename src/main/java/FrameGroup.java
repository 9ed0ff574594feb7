/**
 * A particle emitter type: how many update steps a new emitter runs ahead (count), particles
 * spawned per second, their lifetime in milliseconds, speed and spread in scene units per second,
 * and their colour and size.
 */
class FrameGroup {
	int count;
	int spawnRate = 20;
	int lifetime = 1000;
	int speed = 256;
	int spread = 64;
	int colour = 0xffffff;
	int size = 16;

	/** Opcodes until 0: 1 warm-up count, 2 spawn rate, 3 lifetime, 4 speed and spread, 5 colour, 6 size. */
	final void decode(Buffer buffer) {
		for (;;) {
			int opcode = buffer.readUByte();
			if (opcode == 0)
				return;
			if (opcode == 1)
				count = buffer.readUByte();
			else if (opcode == 2)
				spawnRate = buffer.readUnsignedShort();
			else if (opcode == 3)
				lifetime = buffer.readUnsignedShort();
			else if (opcode == 4) {
				speed = buffer.readUnsignedShort();
				spread = buffer.readUnsignedShort();
			} else if (opcode == 5)
				colour = buffer.readUMedInt(2);
			else if (opcode == 6)
				size = buffer.readUnsignedShort();
		}
	}
}
