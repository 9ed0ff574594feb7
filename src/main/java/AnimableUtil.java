/**
 * Manages animables and some byte-array helpers through static methods. queueAnimable either hands
 * an animable to the scene or files it into one of the AnimableQueues.queues, chosen from how far
 * its extent reaches. mixSamples subtracts a strided block of source bytes from an output buffer.
 * whirlpoolDigest hashes a byte range into a 64-byte result.
 */
public class AnimableUtil {

	static RandomNoise noise;

	protected int	renderOffset;

	static int whirlpoolCount;

	static OutgoingPacket outgoingPacket = new OutgoingPacket(13, 8);
	static int mixLimit = 1405;
	static int mixCount;

	protected int	offsetX;
	protected int	offsetY;
	protected int	offsetZ;

	static int initFlag = 0;
	static final void queueAnimable(Animable animable, boolean direct, boolean dirty) {
		animable.dirty = dirty;
		if (RenderFlags.useQueues) {
			if (direct) {
				AnimableQueues.queues[AnimableQueues.queues.length - 1].enqueue(animable, 117);
			} else {
				// pick a single slot when the animable's extent stays within one, else spill to the last queue
				int slot = CacheHolder.computeSlot(animable.position);
				// The half-extent is TextureConfig.valueArray[2] times the animable's rate,
				// divided by its scale, so a scale of zero throws ArithmeticException.
				int span = TextureConfig.valueArray[2] * animable.computeRate(41) / animable.scale;
				int slotLow = CacheHolder.computeSlot(animable.position - span);
				int slotHigh = CacheHolder.computeSlot(animable.position + span);
				if (slotLow == slotHigh) {
					AnimableQueues.queues[slot].enqueue(animable, 92);
				} else if (slotHigh - slotLow == 1) {
					// The extent crosses exactly one slot boundary, so the animable goes into the
					// queue block that starts at queueOffset, indexed by the lower slot.
					AnimableQueues.queues[QueueConstants.queueOffset + slotLow].enqueue(animable, 91);
				} else {
					AnimableQueues.queues[AnimableQueues.queues.length - 1].enqueue(animable, 101);
				}
			}
		} else {
			Animator.addToScene(animable, SceneData.sceneNodes);
		}
	}

	public static void resetAnimables(boolean bool) {
		noise = null;
	
		if (!bool) {
			queueAnimable(null, true, true);
		}
		outgoingPacket = null;
	}

	static final void mixSamples(int skipStride, int outIndex, byte[] out, int inIndex, int inStride, int threshold, int count,
			byte[] src, int rows) {
		mixCount++;
		// The count splits into groups of four plus a remainder, both kept negative so the loops
		// count up to zero; for example, count 6 gives quads -1 and count -2, which is one
		// unrolled pass and then two single bytes.
		int quads = -(count >> 2);
		count = -(count & 3);
		int row = -rows;
		if(threshold >= -67)
			resetAnimables(false);

		// ~row > -1 means row < 0, so the body runs once for each of the rows rows.
		for (; ~row > -1; row++) {
			// unrolled by four, then the remainder
			for (int quad = quads; quad < 0; quad++) {
				// Each output byte is reduced by the matching source byte, wrapping within byte
				// range.
				out[outIndex++] += -src[inIndex++];
				out[outIndex++] += -src[inIndex++];
				out[outIndex++] += -src[inIndex++];
				out[outIndex++] += -src[inIndex++];
			}
			for (int rem = count; rem < 0; rem++) {
				out[outIndex++] += -src[inIndex++];
			}

			outIndex += skipStride;
			inIndex += inStride;
		}
	}

	static final byte[] whirlpoolDigest(byte[] data, int length, int check, int offset) {
		whirlpoolCount++;
		byte[] result;
		// ~offset < -1 holds only for offset > 0; only then are length bytes copied out starting
		// at offset, and otherwise the whole data array is hashed.
		if (~offset < -1) {
			result = new byte[length];
			for (int k = 0; length > k; k++)
				result[k] = data[k + offset];
		} else
			result = data;
		if(check != -3436)
			return null;

		CameraReset reset = new CameraReset();
		reset.configure(true);
		// The input size is given in bits, so length 16 hashes 128 bits.
		reset.init(length * 8, 8, result);
		byte[] digest = new byte[64];
		reset.finish(5, 0, digest);
		return digest;
	}

}
