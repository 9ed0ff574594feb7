/**
 * Loads object definitions from an archive on demand and owns the cache for them plus model, loc
 * and map caches, emptying these when the members, detail or size settings change.
 * getObjectDefinition checks objectCache first; on a miss it decodes the archive file, applies the
 * members and walk-blocking rules, and caches the result. Each cache is locked on its own object
 * while in use. The static helpers map texture sources to OpenGL formats, build a row-masked image
 * for a toolkit, and load a class once for a reflection check.
 */
public class ObjectDefinitionLoader {

	//The resource cache.
	protected ResourceCache mapCache;
	//The resource cache.
	protected ResourceCache locCache;
	//The resource cache.
	protected ResourceCache modelCache;
	//The resource cache.
	private ResourceCache objectCache;
	//The current detail level.
	protected boolean lowDetail;
	/**
	 * Stored from the constructor; the same value keys the localized option text there.
	 */
	private int objectTypeId;
	//A reference to the object archive.
	private ArchiveCache2 objectArchive;
	//The auxiliary archive.
	protected ArchiveCache2 auxArchive;
	//The scene settings.
	private SceneSettings sceneSettings;
	/**
	 * When false, clickable definitions lose their extra ids and actions as they load.
	 */
	protected boolean membersOnly;
	/**
	 * Set by setSizeLevel, which also empties the model, loc and map caches.
	 */
	protected int sizeLevel;
	//Debug counter.
	static int loginCount;
	//Debug counter.
	static int flushCount;
	//Debug counter.
	static int clearCount;
	//Cached class reference for the reflection check.
	static Class cachedClass;
	//Debug counter.
	static int unusedCountC;
	//Debug counter.
	static int setCount;
	/**
	 * Starts at 1.0; isLoginClassPresent and getGlFormat overwrite it when their check argument is
	 * not the expected value.
	 */
	static float scaleFactor;
	//Debug counter.
	static int objectLookupCount;
	//Debug counter.
	static int formatCount;
	//Debug counter.
	static int membershipCount;
	//Debug counter.
	static int refreshCount;
	//Debug counter.
	static int packCount;
	//Debug counter.
	static int resizeCount;
	//Default object options.
	private String[] names;
	
	
	static {
		scaleFactor = 1.0F;
	}
	

	/**
	 * Loads Class150 once into cachedClass and then asks ReflectionHelper about className; if
	 * Class150 cannot be found, loadClass throws NoClassDefFoundError.
	 */
	static final boolean isLoginClassPresent(byte check, String className) {
		if (check != -93) {
			scaleFactor = 0.45256004F;
		}
		loginCount++;
		return ReflectionHelper.check(cachedClass == null ? (cachedClass = loadClass("Class150")) : cachedClass, className, 0);
	}

	
	/**
	 * Cache first: on a miss the archive file is read, decoded and finished, then cached. A key
	 * without data is still cached, with the default actions.
	 */
	final ObjectDefinition getObjectDefinition(int key, int flag) {
		objectLookupCount++;
		ObjectDefinition definition;
		synchronized (objectCache) {
			definition = (ObjectDefinition) objectCache.getCached(false, key);
			if (flag >= -46) {
				objectArchive = null;
			}
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (objectArchive) {
			data = objectArchive.getFile(Node_TextureFaces.getUpperBits(key, 65535), MobileCachedNode.toUnsignedByte(key, (byte) 90));
		}
		definition = new ObjectDefinition();
		definition.definitionKey = key;
		definition.definitionLoader = this;
		// Cloned so that decoded actions never overwrite the shared defaults.
		definition.actions = (String[]) names.clone();
		if (data != null) {
			definition.readAllOpcodes((byte) 23, new Buffer(data));
		}
		
		definition.finishDecoding((byte) -21);
		// Strip members content when members content is disabled
		if (!membersOnly && definition.clickable) {
			definition.extraIds = null;
			definition.actions = null;
		}
		// Applied after decoding, so walk-blocking objects end up non-interactable with behaviour
		// 0 whatever was decoded.
		if (definition.blocksWalk) {
			definition.interactable = false;
			definition.defaultBehaviour = 0;
		}
		
		synchronized (objectCache) {
			objectCache.put(key, 119, definition);
		}
		
		return definition;
	}
	

	/**
	 * Maps a texture source to an OpenGL enum: RGB, RGBA, ALPHA, LUMINANCE, LUMINANCE_ALPHA and
	 * GL_DEPTH_COMPONENT, in that order. Matching is by identity, and any other source throws
	 * IllegalStateException.
	 */
	static final int getGlFormat(int check, TextureSource source) {
		if (check != 50) {
			scaleFactor = 1.4814662F;
		}
		formatCount++;
		if (CharDefinitionLoader.textureSource == source) {
			return 6407;
		}
		if (WrappedRuntimeException.textureSource == source) {
			return 6408;
		}
		if (AlphaFormats.alpha == source) {
			return 6406;
		}
		if (Node_Luminance.luminance != source) {
			if (source == AnimableAnimator_Simple.luminanceAlpha) {
				return 6410;
			}
			if (source == DepthFormats.depth) {
				return 6402;
			}
			throw new IllegalStateException();
		}
		return 6409;
		
	}
	
	
	/**
	 * Calls clearPersistent on all four caches in turn. A flag other than 30 also empties
	 * objectCache while modelCache's lock is held.
	 */
	final void clearAllCaches(int flag) {
		refreshCount++;
		synchronized (objectCache) {
			objectCache.clearPersistent(-100);
		}
		synchronized (modelCache) {
			modelCache.clearPersistent(-105);
			if (flag != 30) {
				flushCaches(-64);
			}
		}
		synchronized (locCache) {
			locCache.clearPersistent(-118);
		}
		synchronized (mapCache) {
			mapCache.clearPersistent(-96);
		}
	}
	
	
	/**
	 * Empties every cache (mode 30) only when the flag actually changes.
	 */
	final void setMembersOnly(boolean members) {
		if (!membersOnly == members) {
			membersOnly = members;
			flushCaches(30);
		}
	}
	
	
	/**
	 * Acts only when the detail flag changes: unless bluej is set, the caches are first trimmed,
	 * and then all four are emptied.
	 */
	final void setLowDetail(boolean low, boolean bluej) {
		clearCount++;
		if (low == !lowDetail) {
			if (!bluej) {
				clearAllCaches(-50);
			}
			lowDetail = low;
			flushCaches(30);
		}
	}
	
	
	/**
	 * Replaces objectCache with a new cache of the given size, which drops every loaded
	 * definition; aBoolean also empties all caches.
	 */
	final void resizeCache(boolean aBoolean, int size) {
		objectCache = new ResourceCache(size);
		resizeCount++;
		if (aBoolean) {
			flushCaches(43);
		}
	}
	
	
	final void removeFromCaches(int check, int age) {
		unusedCountC++;
		synchronized (objectCache) {
			objectCache.ageEntries(age, 21533);
		}
		synchronized (modelCache) {
			modelCache.ageEntries(age, 21533);
		}
		synchronized (locCache) {
			locCache.ageEntries(age, 21533);
		}
		synchronized (mapCache) {
			mapCache.ageEntries(age, 21533);
			if (check != 6407) {
				objectArchive = null;
			}
		}
	}
	

	/**
	 * objectCache is always emptied; only mode 30 also empties the model, loc and map caches.
	 */
	final void flushCaches(int mode) {
		synchronized (objectCache) {
			objectCache.clear(true);
		}
		flushCount++;
		if (mode == 30) {
			synchronized (modelCache) {
				modelCache.clear(true);
			}
			synchronized (locCache) {
				locCache.clear(true);
			}
			synchronized (mapCache) {
				mapCache.clear(true);
			}
		}
	}
	

	/**
	 * Returns null unless check is 30455. Row r gets lengths[r] filled cells starting at column
	 * offsets[r]: -1 bytes when the toolkit supports alpha byte textures, otherwise -16777216
	 * ints. With width 4, offsets of 1 and lengths of 2, indices 1 and 2 and then 5 and 6 are
	 * filled; offsets and lengths need height entries.
	 */
	static final AbstractCameraState createMaskedImage(int height, GLXToolkit toolkit, int check, int width, int[] offsets, int[] lengths) {
		membershipCount++;
		if (check != 30455) {
			return null;
		}
		if (toolkit.supportsFormat(AlphaFormats.alpha, TextureFormat.byteFormat, (byte) -111)) {
			byte[] bytes = new byte[width * height];
			// ~height < ~row is the same test as row < height.
			for (int row = 0; ~height < ~row; row++) {
				int index = offsets[row] + width * row;
				for (int column = 0; lengths[row] > column; column++) {
					bytes[index++] = (byte) -1;
				}
			}
			return new CameraStateSorter(toolkit, width, height, bytes);
		}
		int[] pixels = new int[height * width];
		for (int row = 0; ~height < ~row; row++) {
			int index = row * width - - offsets[row];
			for (int column = 0; column < lengths[row]; column++) {
				pixels[index++] = -16777216;
			}
		}
		return new CameraStateSorter(toolkit, width, height, pixels);
	}
		
	
	/**
	 * Empties the model, loc and map caches but keeps objectCache.
	 */
	final void setSizeLevel(int i, int i1) {
		sizeLevel = i1;
		setCount++;
		if (i != 0) {
			names = null;
		}
		synchronized (modelCache) {
			modelCache.clear(true);
		}
		synchronized (locCache) {
			locCache.clear(true);
		}
		synchronized (mapCache) {
			mapCache.clear(true);
		}
	}
	

	ObjectDefinitionLoader(SceneSettings settings, int typeId, boolean bool, ArchiveCache2 archive, ArchiveCache2 auxiliary) {
		objectCache = new ResourceCache(64);
		modelCache = new ResourceCache(500);
		locCache = new ResourceCache(30);
		mapCache = new ResourceCache(50);
		auxArchive = auxiliary;
		sceneSettings = settings;
		objectTypeId = typeId;
		objectArchive = archive;
		membersOnly = bool;
		if (objectArchive != null) {
			int lastGroup = -1 + objectArchive.getGroupCount(-1);
			objectArchive.getFileCount((byte) -82, lastGroup);
		}
		// Only the CharKeyMapper settings put a localized option in slot 5; otherwise all six
		// default actions are null.
		if (sceneSettings == CharKeyMapper.settings) {
			String[] options = new String[6];
			options[5] = LocalizedText.extraOption.get(typeId, 102);
			names = options;
		} else {
			names = new String[6];
		}
	}
	
	
	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, keeping it as the cause.
	 */
	static Class loadClass(String string) {
		try {
			Class loaded = Class.forName(string);
			return loaded;
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);		
		}
	}

}
