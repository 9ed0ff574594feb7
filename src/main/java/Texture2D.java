/** A 2-D texture of the GLX toolkit stand-in, its texels kept as given. */
class Texture2D extends Texture implements PlainTexture {

	static OutgoingPacket keyTimingOpcode;

	int width;
	int height;
	int[] pixels;
	byte[] bytes;
	boolean filter;
	boolean wrap;

	Texture2D(GLXToolkit toolkit, TextureSource source, int width, int height, boolean mipmap, int[] pixels, byte[] bytes) {
		super(toolkit, 3553, source, TextureFormat.unsignedByte, width * height * Math.max(1, source.channels), mipmap);
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		this.bytes = bytes;
	}

	public final void setFlags(int marker, boolean filter, boolean wrap) {
		this.filter = filter;
		this.wrap = wrap;
	}
}
