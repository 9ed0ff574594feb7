/*
 * Queued outgoing packets leave only through flush, which copies them in queue order into one
 * reusable 5000-byte buffer and hands that to the stream whenever the next packet would not fit,
 * so several small packets go out in one write. Incoming data uses the separate, larger
 * packetBuffer. The counters are only kept here, and queuePacket resets one of them. The static
 * helpers are a login machine-info writer, a map-element check, and a generator of tiling
 * three-dimensional noise with its gradient and fade functions.
 */
import java.io.IOException;

/**
 * A session with the server over a BufferedConnection: packets are queued and flushed together,
 * incoming ones are read into packetBuffer with their opcodes unmasked by the cipher.
 */
class ServerConnection {
	BufferedConnection stream;
	IsaacCipher isaacCipher;
	PacketBuffer packetBuffer = new PacketBuffer(15000);
	private PacketBuffer outBuffer = new PacketBuffer(5000);
	/**
	 * First in, first out: pushTail here and popHead in flush keep packets in the order they were
	 * queued.
	 */
	private NodeList queue = new NodeList();
	IncomingPacket currentPacket;
	IncomingPacket lastPacket;
	IncomingPacket secondLastPacket;
	IncomingPacket thirdLastPacket;
	int packetSize;
	// Ticks since a packet came in; the game tick disconnects past 750.
	int timeoutCounter;
	// Ticks since a packet went out; a keep-alive is sent past 50.
	int keepAliveCounter;
	// Ticks counted by BufferObject.flushPendingRequests, which sends its packet at 50.
	int idleCounter;
	boolean closed;

	/** Queues node to go out with the next flush. */
	final void queuePacket(OutgoingPacketNode node, int guard) {
		this.queue.pushTail(node, 0);
		// Queuing counts as output for the keep-alive check, so steady queuing never lets the
		// counter reach its threshold.
		this.keepAliveCounter = 0;
	}

	/** Drops every queued packet. */
	final void clearPending(int guard) {
		this.queue.clearList((byte) -84);
	}

	/** Sends every queued packet in one write. */
	final void flush(int guard) throws IOException {
		// With no stream, or once closed, the queue is emptied, so packets do not pile up while
		// nothing can send them.
		if (this.stream == null || this.closed) {
			this.clearPending(0);
			return;
		}
		this.outBuffer.position = 0;
		for (;;) {
			OutgoingPacketNode node = (OutgoingPacketNode) this.queue.popHead(127);
			if (node == null) {
				break;
			}
			int length = node.packetBuffer.position;
			// A packet that would overflow sends what is already collected first: with 4900 bytes
			// held and a 200-byte packet, 5100 exceeds 5000, so the 4900 go out and the packet
			// starts a new batch.
			if (this.outBuffer.position + length > this.outBuffer.buffer.length) {
				this.stream.queueBytes(0, 1, this.outBuffer.buffer, this.outBuffer.position);
				this.outBuffer.position = 0;
			}
			// A packet longer than the whole buffer is written from its own buffer; the check
			// above already sent the earlier bytes, so order is kept.
			if (length > this.outBuffer.buffer.length) {
				this.stream.queueBytes(0, 1, node.packetBuffer.buffer, length);
			} else {
				System.arraycopy(node.packetBuffer.buffer, 0, this.outBuffer.buffer, this.outBuffer.position, length);
				this.outBuffer.position += length;
			}
		}
		if (this.outBuffer.position > 0) {
			this.stream.queueBytes(0, 1, this.outBuffer.buffer, this.outBuffer.position);
		}
	}

	/** Writes this machine's details into a login block (LoginSender.sendLogin). */
	static final void writeMachineInfo(PacketBuffer buffer) {
		ClientInfoHolder.clientInfo.encodeSystemInfo(buffer);
	}

	/** Whether a map element's markers are shown (the world map overview flashes only these). */
	static final boolean isEnabled(FetchCacheB element, byte guard) {
		// That this is the element's own flag is a choice: the code keeps no other switch for it.
		return element != null && element.enabled;
	}

	/**
	 * Fills out from offset with a tiling volume of fractal gradient noise over the palette's
	 * permutation: height slices of rows x cols bytes, in the order (slice * rows + row) * cols +
	 * col (TextureLoader2 reads it so). octaves octaves, each of twice the frequency and
	 * persistence times the amplitude of the last; the first has frequency across the columns
	 * and rows, and frequencyZ across the slices; the sum times gain is centred on 128, and mode
	 * other than 0 folds it (absolute value) first.
	 */
	static final void generate(float frequencyZ, int cols, float frequency, int octaves, float persistence, int height, int rows, float gain, float contrast, PaletteData palette, int mode, int offset, byte[] out) {
		// Which argument is which is a reading of the one caller (0.5, 4.0, 8, 16, 4.0, ..., 16.0,
		// 0.6): contrast is a choice of role for the 16.0.
		byte[] perm = palette.permutation;
		for (int z = 0; z < height; z++)
			for (int y = 0; y < rows; y++)
				for (int x = 0; x < cols; x++) {
					float sum = 0.0F;
					float amplitude = 1.0F;
					for (int octave = 0; octave < octaves; octave++) {
						// Periods are rounded per octave and held at 1 or more, so floorMod never
						// divides by zero: frequency 0.5 gives periods 1, 1, 2, 4.
						int periodXY = Math.max(1, Math.round(frequency * (1 << octave)));
						int periodZ = Math.max(1, Math.round(frequencyZ * (1 << octave)));
						// Lattice coordinates run from 0 to the period along each axis, and the
						// noise wraps at the period, so the volume tiles: cols 64, period 4 and x
						// 32 give u 2.0.
						float u = (float) x * periodXY / cols;
						float v = (float) y * periodXY / rows;
						float w = (float) z * periodZ / height;
						sum += amplitude * gradientNoise(perm, u, v, w, periodXY, periodZ);
						amplitude *= persistence;
					}
					if (mode != 0)
						sum = Math.abs(sum);
					// Centred on 128 and clamped to 0..255: sum 0.25, gain 1 and contrast 4 give
					// 136; out needs offset + height * rows * cols bytes.
					int value = 128 + (int) (sum * gain * contrast * 8.0F);
					out[offset++] = (byte) (value < 0 ? 0 : value > 255 ? 255 : value);
				}
	}

	/** Gradient noise at (x, y, z), about -1 to 1, repeating every periodXY and periodZ cells. */
	private static float gradientNoise(byte[] perm, float x, float y, float z, int periodXY, int periodZ) {
		int x0 = (int) Math.floor(x);
		int y0 = (int) Math.floor(y);
		int z0 = (int) Math.floor(z);
		float fx = x - x0;
		float fy = y - y0;
		float fz = z - z0;
		float u = fade(fx);
		float v = fade(fy);
		float w = fade(fz);
		float result = 0.0F;
		for (int corner = 0; corner < 8; corner++) {
			int dx = corner & 1;
			int dy = corner >> 1 & 1;
			int dz = corner >> 2 & 1;
			// Corners wrap by the period, then & 0xff keeps each index in 0..255; since a table
			// entry plus an index reaches 510, perm needs at least 511 entries.
			int cx = Math.floorMod(x0 + dx, periodXY) & 0xff;
			int cy = Math.floorMod(y0 + dy, periodXY) & 0xff;
			int cz = Math.floorMod(z0 + dz, periodZ) & 0xff;
			int hash = perm[(perm[(perm[cx] & 0xff) + cy] & 0xff) + cz] & 0xf;
			float gx = fx - dx;
			float gy = fy - dy;
			float gz = fz - dz;
			// The twelve edge directions of a cube (the usual gradient set), by the low 4 bits.
			float a = hash < 8 ? gx : gy;
			float b = hash < 4 ? gy : hash == 12 || hash == 14 ? gx : gz;
			float dot = ((hash & 1) == 0 ? a : -a) + ((hash & 2) == 0 ? b : -b);
			result += dot * (dx == 1 ? u : 1.0F - u) * (dy == 1 ? v : 1.0F - v) * (dz == 1 ? w : 1.0F - w);
		}
		return result;
	}

	/**
	 * 6t^5 - 15t^4 + 10t^3: 0 at 0, 0.5 at 0.5 and 1 at 1, flat at both ends so neighbouring cells
	 * join smoothly.
	 */
	private static float fade(float t) {
		return t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
	}
}
