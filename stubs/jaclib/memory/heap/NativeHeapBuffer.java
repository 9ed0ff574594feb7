/*
 * Stand-in for jaclib.memory.heap.NativeHeapBuffer, a buffer handed out by a NativeHeap: a run of the
 * heap's bytes, which go back to the heap once the buffer is no longer reachable.
 */
package jaclib.memory.heap;

import jaclib.memory.Buffer;

public class NativeHeapBuffer extends Buffer {
	NativeHeapBuffer(byte[] block, int offset, int size) {
		super(block, offset, size);
	}
}
