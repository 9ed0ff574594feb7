/**
 * Declares a native buffer provider: it checks support for a format and usage, creates buffers,
 * reports flags, and builds index, vertex and normal arrays from count, stride, scale and offset.
 */
interface NativeBufferSource {

    public boolean isSupported(int format, int usage);

    public NetworkedEntity createBuffer(int size, byte mode);

    public int[] buildIndices(int count, int start, boolean flag, int stride, float scale, int offset);

    public int[] buildVertices(int count, float scale, boolean flag, int stride, int offset, int extra);

    public float[] buildNormals(int count, int start, boolean flag, byte mode, float scale, int offset);

    public int getFlags(byte mode);
}
