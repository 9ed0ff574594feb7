/*
 * Wraps a Direct3D vertex buffer that grows on demand. prepare records the vertex count and stride
 * and reallocates only when the count exceeds the current capacity, upload prepares and then
 * copies a source into the buffer, and lock and unlock map it through the toolkit's geometry
 * buffer. A locked flag keeps lock and unlock paired, and release drops the native buffer and
 * zeroes both counts so the next prepare reallocates.
 */
import jaclib.memory.Source;

import jagdx.IDirect3DVertexBuffer;
import jagdx.cga;

public class D3DVertexBuffer implements VertexBufferInterface {
    private int vertexCount;
    private boolean dynamic;
    /**
     * Vertex capacity of the current native buffer; it only grows, so vertexCount may be smaller.
     */
    private int allocatedCount;
    private byte stride;
    private boolean locked = false;
    private D3DToolkit toolkit;
    protected IDirect3DVertexBuffer buffer;

    @Override
	public final void release(int token) {
	if (buffer != null) {
	    buffer.b(-18900);
	    buffer = null;
	}
	if(token != 16966) {
	getStride(63);}
	allocatedCount = 0;
	vertexCount = 0;
    }

 
    @Override
	public final boolean unlock(int seed) {
	if (locked && cga.a(buffer.Unlock(), (byte) -80)) {
	    locked = false;
	    return true;
	}
	int ignored = -101 / ((seed - -81) / 36);
	return false;
    }

    @Override
	public final jaclib.memory.Buffer lock(boolean flag, int unused)
    {
    	if(buffer == null) {
    		return null;}
    	int ignored
    	= 61 % ((unused - 43) / 39);
    // Discard-on-lock is only allowed for dynamic buffers.
    flag &= dynamic;
    if(!locked && cga.a(buffer.Lock(0, allocatedCount,
    		flag ? 8192 : 0, toolkit.geometryBuffer),
    		(byte) -80))
    { locked = true;
    	// The toolkit's geometryBuffer receives the mapping, so every buffer made by the same
    	// toolkit returns this one object.
    	return toolkit.geometryBuffer;
    }
    return null;
    }

    @Override
    public final boolean upload(Source source, int token, int count, int stride) {
    	if (token != 6701) {
    		getSize(52);
    	}
    	// The token shifts by 15550, so the expected 6701 becomes the 22251 that prepare requires.
    	if (prepare(stride, count, token + 15550)) {
    		return buffer.a(source, 0, 0, vertexCount,
    				dynamic ? 8192 : 0);
    	}
    	return false;
    }
     
    
 
    @Override
	public final boolean prepare(int stride, int count, int token) {
    	vertexCount = count;
    	if (token != 22251) {
    		return false;
    	}
    	this.stride = (byte) stride;
    	// Reallocate only when the current buffer is too small.
    	if (allocatedCount < vertexCount) {
    		int flags = 8;
    		int usage;
    		if (dynamic) {
    			usage = 0;
    			flags |= 0x200;
    		} else {
    			usage = 1;
    		}
    		if (buffer != null) {
    			// With the required token 22251, token ^ 0xffffe0c7 is -18900, the same value
    			// release passes to b.
    			buffer.b(token ^ 0xffffe0c7);
    		}
    		buffer = (toolkit.device.a
    				(vertexCount, flags, 0, usage, buffer));
    		allocatedCount = vertexCount;
    	}
    	if (buffer != null) {
    		return true;
    	}
    	return false;
    }


 
    @Override
	public final int getSize(int check) {
	if (check < 13) {
	    getSize(-69);
	}
	return vertexCount;
    }

    final int getStride(int check) {
		if (check <= 97) {
			vertexCount = -126;
		}
		return stride;
    }

    D3DVertexBuffer(D3DToolkit toolkit, boolean dynamic) {
	this.dynamic = dynamic;
	this.toolkit = toolkit;
    }
}
