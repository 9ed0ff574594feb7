/**
 * Builds sixteen 128x128 luminance-alpha texture slices from two source buffers for a GL toolkit.
 * The constructor picks volume textures when the toolkit supports that format, and otherwise
 * builds sixteen plain 2D textures per source; if neither format is supported, nothing is built.
 * prepareNormalMap lazily derives a four-byte-per-texel normal map from generated height noise.
 * hasTextures reports whether the textures for the chosen mode exist. The static methods clear
 * shared caches and fields.
 */
public class TextureLoader2 {
	static ResourceCache resourceCache;
	protected VolumeTexture normalMapB = null;
	private PlainTexture[] textureArrayB = null;
	static int readyChecks;
	static int ensureCalls;
	static int resetCalls;
	static int clearCount;
	static double spareDouble;
	static char[] charTable;
	protected PlainTexture[] textures = null;
	private GLXToolkit toolkit;
	protected boolean useGpuTextures;
	protected VolumeTexture normalMap = null;
	static CacheTable cacheTable;
	static int frameCount;

	static final void initNode(byte check, int id) {
		resetCalls++;
		CachedNodeKeyed node = GLDrawableModel.getCachedNode(id, 11, -1428737160);
		node.setExpiry(4);
		// check 20 is not 110, so clearStatics also overwrites spareDouble.
		if (check > -112)
			clearStatics(20);
	}

	static final void clearCaches(byte check) {
		// Below 40 nothing is cleared or counted; each cache is cleared only if it exists.
		if (check >= 40) {
			clearCount++;
			if (ScreenState.primaryCache != null)
				ScreenState.primaryCache.clear(112);
			if (SecondaryCacheHolder.secondaryCache != null)
				SecondaryCacheHolder.secondaryCache.clear(123);
		}
	}

	final boolean prepareNormalMap(int check) {
		ensureCalls++;
		// Built only once per loader; later calls reuse it.
		if (normalMap == null) {
			// The noise is generated once and kept compressed in NoiseCache, then decoded each
			// time a map has to be built.
			if (NoiseCache.heightNoise == null) {
				byte[] heightData = LinkedEntityNode.createBuffer(0.5F, 4.0F, 8, 16, 4.0F, check ^ 0x63, new PaletteData(419684),
						16.0F, 0.6F, 128, 128);
				NoiseCache.heightNoise = ArrayUtils.wrapData(false, heightData, 0);
			}
			byte[] heightData = Compression.decode(check ^ 0x3d, false, NoiseCache.heightNoise);
			// The loops assume at least 16*128*128 height bytes: 16 slices of 128 rows of 128
			// texels.
			byte[] normalData = new byte[4 * heightData.length];
			int out = 0;
			// derives a normal from the height differences of the neighbouring texels, height kept in the fourth byte
			for (int row = 0; row < 16; row++) {
				int rowBase = 128 * (128 * row);
				int rowStart = rowBase;
				for (int col = 0; col < 128; col++) {
					int center = col * 128 + rowStart;
					// The &0x7f mask wraps neighbours inside the slice, so row 0 takes row 127 as
					// its previous row.
					int prevRow = 128 * (0x7f & col - 1) + rowStart;
					int nextRow = rowStart + 128 * (col + 1 & 0x7f);
					for (int x = 0; x < 128; x++) {
						float dx = (heightData[x + prevRow] & 0xff) - (0xff & heightData[nextRow - -x]);
						float dy = (heightData[(x - 1 & 0x7f) + center] & 0xff) - (0xff & heightData[(x - -1 & 0x7f) + center]);
						// Normalises (dy, 128, dx) to length 128, since 16384 is 128 squared. A
						// flat texel gives scale 1 and the bytes 127, 255, 127.
						float scale = (float) (128.0 / Math.sqrt(dx * dx + (dy * dy + 16384.0F)));
						normalData[out++] = (byte) (int) (127.0F + scale * dy);
						normalData[out++] = (byte) (int) (128.0F * scale + 127.0F);
						normalData[out++] = (byte) (int) (dx * scale + 127.0F);
						// rowBase advances once per texel and so always equals center+x, copying
						// the centre height.
						normalData[out++] = heightData[rowBase++];
					}
				}
			}
			normalMap = toolkit.createVolumeTexture(16, normalData, 128, WrappedRuntimeException.textureSource, (byte) -128, 128);
		}
		// Any check but 99 reports success without looking at the map.
		if (check != 99)
			return true;
		if (normalMap == null)
			return false;
		return true;
	}

	public static void clearStatics(int check) {
		cacheTable = null;
		if (check != 110)
			spareDouble = -1.9361034275650069;
		resourceCache = null;
		charTable = null;
	}

	final boolean hasTextures(byte check) {
		// Checks above -92 return false without counting.
		if (check > -92)
			return false;
		readyChecks++;
		if (useGpuTextures) {
			if (normalMapB == null)
				return false;
			return true;
		}
		if (textures == null)
			return false;
		return true;
	}

	TextureLoader2(GLXToolkit toolkit) {
		this.toolkit = toolkit;
		// Volume textures are kept only if the toolkit also accepts unsigned-byte luminance-alpha
		// volumes.
		useGpuTextures = this.toolkit.volumeTexturesSupported;
		if (useGpuTextures && !this.toolkit.supportsVolumeFormat(AnimableAnimator_Simple.luminanceAlpha, TextureFormat.unsignedByte,
				(byte) 112))
			useGpuTextures = false;
		if (useGpuTextures || this.toolkit.supportsFormat(AnimableAnimator_Simple.luminanceAlpha, TextureFormat.unsignedByte, (byte) -111)) {
			ModelFace.initWidgetSprites((byte) -96);
			if (!useGpuTextures) {
				textures = new PlainTexture[16];
				for (int index = 0; index < 16; index++) {
					// Each slice is 32768 bytes (128*128 texels at 2 bytes each), so slice index
					// starts at index*32768. The secondary loop below uses the same layout.
					byte[] data = BufferSlicer.copyRange(32768, 128 * (index * 128) * 2, false, Widget.primaryTexture);
					textures[index] = this.toolkit.createTexture(128, true, 128, AnimableAnimator_Simple.luminanceAlpha, (byte) 75,
							data);
				}
				textureArrayB = new PlainTexture[16];
				for (int index = 0; index < 16; index++) {
					byte[] data = BufferSlicer.copyRange(32768, 256 * index * 128, false, BodyPartDefinition.secondaryTexture);
					textureArrayB[index] = this.toolkit.createTexture(128, true, 128, AnimableAnimator_Simple.luminanceAlpha, (byte) 75,
							data);
				}
				// The plain path ends here, so normalMapB stays null and hasTextures falls back to
				// the textures array.
				return;
			}
			byte[] data = Compression.decode(120, false, Widget.primaryTexture);
			normalMapB = this.toolkit.createVolumeTexture(16, data, 128, AnimableAnimator_Simple.luminanceAlpha, (byte) -75, 128);
			data = Compression.decode(116, false, BodyPartDefinition.secondaryTexture);
			this.toolkit.createVolumeTexture(16, data, 128, AnimableAnimator_Simple.luminanceAlpha, (byte) 109, 128);
		}
	}

	static {
		new ChatMessageSender("", 73);
		resourceCache = new ResourceCache(4);
		frameCount = 0;
		// 37 symbols: underscore at 0, 'a' to 'z' at 1 to 26, and '0' to '9' at 27 to 36.
		charTable = (new char[] { '_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
				'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
				'4', '5', '6', '7', '8', '9' });
	}
}
