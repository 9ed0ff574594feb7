/*
 * Decodes an animation definition from a stream of opcode-tagged properties into fields and fills
 * in unset defaults. It also offers static helpers that refresh a location node from the scene and
 * release tracked native libraries. decodeProperties reads opcodes until a zero and passes each
 * one to decodeProperty. applyDefaults should run after it, because it sets priority and
 * secondaryMode from whether property 3 appeared. clearCaches drops shared statics and, for every
 * argument but one, also runs clearNativeLibraries.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AnimationDefinition {
	// Property 18, among the sound properties (13, 19, 20): the sounds are recorded ones (QueuedSound type 2).
	protected boolean disableLoop;
	// Colours for the icons of menu text (drawText); none are set, so icons keep their own.
	static int[] palette;
	/**
	 * Per-group values from property 20, sized to groupFrames; on first allocation every slot of
	 * both scale arrays is 256.
	 */
	protected int[] scaleXValues;
	static BoundedCache sharedCache = new BoundedCache(5, 1);
	protected int renderMode;
	protected boolean fixedFlag;
	protected int secondaryMode;
	/**
	 * Property 12 values, each built from a low 16 bits plus a high 16 bits read in a second pass.
	 */
	private int[] offsetValues;
	protected int[] keyFrames;
	static int clearCount;
	protected int sizeOverride;
	protected int[] keyValues;
	protected boolean[] enabledSlots;
	/**
	 * One row per group from property 13; a group with zero frames keeps a null row.
	 */
	protected int[][] groupFrames;
	/**
	 * -1 means unset until applyDefaults; property 9 sets it directly.
	 */
	protected int priority;
	protected int scaleValue;
	protected int widthValue;
	static OutgoingPacket sharedPacket;
	protected int reservedValue;
	protected int[] scaleYValues;
	protected int heightValue;
	protected boolean hasAlternateFlag;
	protected int brightness;
	static Class cachedInterfaceClass;

	/**
	 * Unloads the tracked native libraries through reflection on the class loaders and
	 * keeps only the entries that could not be released.
	 */
	static final boolean clearNativeLibraries(int i) {
		clearCount++;
		// Entries are removed from this copy, not from the table being enumerated; at the end the
		// copy replaces libraryClasses, so it keeps only the keys whose library was not released.
		Hashtable hashtable = new Hashtable();
		Enumeration enumeration = NativeAnimable.libraryClasses.keys();
		while (enumeration.hasMoreElements()) {
			Object object = enumeration.nextElement();
			hashtable.put(object, NativeAnimable.libraryClasses.get(object));
		}
		try {
			Class accessibleClass = Class.forName("java.lang.reflect.AccessibleObject");
			Class loaderClass = Class.forName("java.lang.ClassLoader");
			Field field = loaderClass.getDeclaredField("nativeLibraries");
			// setAccessible is looked up and invoked reflectively; each member it opens is closed
			// again after use.
			Method method = accessibleClass.getDeclaredMethod("setAccessible", new Class[] {Boolean.TYPE});
			method.invoke(field, new Object[] {Boolean.TRUE});
			try {
				Enumeration libraryKeys = NativeAnimable.libraryClasses.keys();
				while (libraryKeys.hasMoreElements()) {
					String key = (String) libraryKeys.nextElement();
					try {
						File file = (File) ThreadedStreamBuffer.libraryFiles.get(key);
						Class libraryClass = (Class) NativeAnimable.libraryClasses.get(key);
						// The Vector of loaded-library entries held by the loader of the key's
						// class; a missing file or class throws here and skips only this key.
						Vector vector = (Vector) field.get(libraryClass.getClassLoader());
						for (int index = 0; index < vector.size(); index++) {
							try {
								Object object = vector.elementAt(index);
								Field nameField = object.getClass().getDeclaredField("name");
								method.invoke(nameField, new Object[] {Boolean.TRUE});
								try {
									String libraryName = (String) nameField.get(object);
									// Names are matched, ignoring case, against the file's
									// canonical path; an entry with a null name is left alone.
									if (libraryName != null && libraryName.equalsIgnoreCase(file.getCanonicalPath())) {
										Field handleField = object.getClass().getDeclaredField("handle");
										Method finalizeMethod = object.getClass().getDeclaredMethod("finalize", new Class[0]);
										method.invoke(handleField, new Object[] {Boolean.TRUE});
										method.invoke(finalizeMethod, new Object[] {Boolean.TRUE});
										try {
											// The key is dropped from the copy only when finalize
											// and the handle reset both succeed; otherwise it
											// stays and counts as still loaded.
											finalizeMethod.invoke(object, new Object[0]);
											handleField.set(object, new Integer(0));
											hashtable.remove(key);
										} catch (Throwable throwable) {
											/* empty */
										}
										// Access is closed again whether or not finalize threw,
										// because that failure is caught just above.
										method.invoke(finalizeMethod, new Object[] {Boolean.FALSE});
										method.invoke(handleField, new Object[] {Boolean.FALSE});
									}
								} catch (Throwable throwable) {
									/* empty */
								}
								method.invoke(nameField, new Object[] {Boolean.FALSE});
							} catch (Throwable throwable) {
								/* empty */
							}
						}
					} catch (Throwable throwable) {
						/* empty */
					}
				}
			} catch (Throwable throwable) {
				/* empty */
			}
			method.invoke(field, new Object[] {Boolean.FALSE});
		} catch (Throwable throwable) {
			/* empty */
		}
		// clearCaches passes 62, so that path also drops sharedPacket.
		if (i >= -127)
			sharedPacket = null;
		NativeAnimable.libraryClasses = hashtable;
		// True when every tracked library was released, or when none were tracked.
		return NativeAnimable.libraryClasses.isEmpty();
	}

	/**
	 * A nonzero i calls decodeProperty with a code that matches no branch and a check other than
	 * -12656, so it only sets fixedFlag and counts a read.
	 */
	final void applyDefaults(int i) {
		if (i != 0)
			decodeProperty(null, -68, -23);
		// An unset priority becomes 2 when property 3 supplied enabledSlots, else 0; a value from
		// property 9 is kept. Run this after decoding, or a later property 3 cannot affect it.
		if (priority == -1) {
			if (enabledSlots == null)
				priority = 0;
			else
				priority = 2;
		}
		if (secondaryMode == -1) {
			if (enabledSlots == null)
				secondaryMode = 0;
			else
				secondaryMode = 2;
		}
		applyCount++;
	}

	/**
	 * Codes without a branch (16, and unmatched ones such as 4 or 17) read no bytes, so the
	 * following byte is taken as the next opcode.
	 */
	private final void decodeProperty(Buffer frameBuffer, int property, int check) {
		// decodeProperties passes -12656, so only other callers set fixedFlag here.
		if (check != -12656)
			fixedFlag = true;
		readCount++;
		// Layout: a count, then count frame shorts, then count low halves and count high halves of
		// keyValues. Example: a low 0x0005 and a high 0x0001 give 0x10005 (65541).
		if (property == 1) {
			int count = frameBuffer.readUnsignedShort();
			keyFrames = new int[count];
			for (int j = 0; ~count < ~j; j++)
				keyFrames[j] = frameBuffer.readUnsignedShort();
			keyValues = new int[count];
			for (int j = 0; j < count; j++)
				keyValues[j] = frameBuffer.readUnsignedShort();
			for (int j = 0; ~j > ~count; j++) {
				keyValues[j] = (keyValues[j] + (frameBuffer.readUnsignedShort() << 16));
			}
		} else if (property != 2) {
			if (property == 3) {
				// 256 slots cover every unsigned byte, so any listed index is in range.
				enabledSlots = new boolean[256];
				int slotCount = frameBuffer.readUByte();
				for (int j = 0; j < slotCount; j++)
					enabledSlots[frameBuffer.readUByte()] = true;
			} else if (property == 5)
				renderMode = frameBuffer.readUByte();
			else if (property == 6)
				sizeOverride = frameBuffer.readUnsignedShort();
			else if (property != 7) {
				if (property != 8) {
					if (property != 9) {
						if (property == 10)
							secondaryMode = frameBuffer.readUByte();
						else if (property != 11) {
							if (property == 12) {
								int offsetCount = frameBuffer.readUByte();
								offsetValues = new int[offsetCount];
								for (int j = 0; ~j > ~offsetCount; j++)
									offsetValues[j] = frameBuffer.readUnsignedShort();
								for (int j = 0; ~offsetCount < ~j; j++) {
									offsetValues[j] = (offsetValues[j] - -(frameBuffer.readUnsignedShort() << 16));
								}
							} else if (property == 13) {
								// A group with frame count 0 reads nothing more; otherwise its
								// first value uses readUMedInt(2) and the rest are unsigned
								// shorts.
								int groupCount = frameBuffer.readUnsignedShort();
								groupFrames = new int[groupCount][];
								for (int j = 0; ~groupCount < ~j; j++) {
									int frameCount = frameBuffer.readUByte();
									if (frameCount > 0) {
										groupFrames[j] = new int[frameCount];
										groupFrames[j][0] = frameBuffer.readUMedInt(2);
										for (int k = 1; ~frameCount < ~k; k++)
											groupFrames[j][k] = frameBuffer.readUnsignedShort();
									}
								}
							} else if (property != 14) {
								if (property == 15)
									fixedFlag = true;
								else if (property != 16) {
									if (property != 18) {
										if (property != 19) {
											if (property == 20) {
												// Sized from groupFrames, so property 13 must come
												// earlier or this throws.
												if (scaleXValues == null || scaleYValues == null) {
													scaleXValues = new int[groupFrames.length];
													scaleYValues = new int[groupFrames.length];
													for (int j = 0; ~groupFrames.length < ~j; j++) {
														scaleXValues[j] = 256;
														scaleYValues[j] = 256;
													}
												}
												int group = frameBuffer.readUByte();
												scaleXValues[group] = frameBuffer.readUnsignedShort();
												scaleYValues[group] = frameBuffer.readUnsignedShort();
											}
										} else {
											// Alpha defaults to 255 per group; this also needs
											// property 13 first, and the index byte must be below
											// the group count.
											if (alphaValues == null) {
												alphaValues = new int[groupFrames.length];
												for (int j = 0; ~j > ~groupFrames.length; j++)
													alphaValues[j] = 255;
											}
											alphaValues[frameBuffer.readUByte()] = frameBuffer.readUByte();
										}
									} else
										disableLoop = true;
								}
							} else
								hasAlternateFlag = true;
						} else
							brightness = frameBuffer.readUByte();
					} else
						priority = frameBuffer.readUByte();
				} else
					scaleValue = frameBuffer.readUByte();
			} else
				widthValue = frameBuffer.readUnsignedShort();
		} else
			heightValue = frameBuffer.readUnsignedShort();
	}

	final void decodeProperties(Buffer frameBuffer, int i) {
		decodeCount++;
		for (;;) {
			int opcode = frameBuffer.readUByte();
			if (opcode == 0)
				break;
			decodeProperty(frameBuffer, opcode, -12656);
		}
		// Any i above -20 then runs clearCaches(31), which also releases native libraries because
		// 31 is not -13801.
		if (i > -20)
			clearCaches(31);
	}

	/**
	 * Does nothing without locTiles. Layers 0 and 1 are looked up for any i, but layers 2 and 3
	 * and the write-back to node happen only when i is at most -82.
	 */
	static final void updateNodeAnimation(LocationNode node, byte i) {
		updateCount++;
		if (SceneData.locTiles != null) {
			SceneObject entity = null;
			// ~layer == -1 holds exactly when layer is 0.
			if (~node.layer == -1)
				entity = (SceneObject) ProducingGraphicsBuffer.getAnimableAt(node.plane,
						node.x, node.y);
			if (node.layer == 1)
				entity = (SceneObject) AnimationUtils.getAnimableAt(node.plane, node.x,
						node.y);
			if (i <= -82) {
				if (node.layer == 2)
					entity = ((SceneObject) AnimationCache.get(node.plane, node.x,
							node.y,
							cachedInterfaceClass != null ? cachedInterfaceClass
									: (cachedInterfaceClass = classForName("SceneObject"))));
				if (node.layer == 3)
					entity = (SceneObject) ProducingGraphicsBuffer.getAnimableAt(node.plane, node.x,
							node.y);
				if (entity != null) {
					node.objectId = entity.getDefinitionKey((byte) -11);
					node.shape = entity.getType(28440);
					node.rotation = entity.getVariant((byte) -42);
				} else {
					node.shape = 0;
					node.objectId = -1;
					node.rotation = 0;
				}
			}
		}
	}

	public static void clearCaches(int i) {
		sharedCache = null;
		// -13801 is the only argument that skips releasing native libraries.
		if (i != -13801)
			clearNativeLibraries(62);
		sharedIndexValues = null;
		sharedPacket = null;
	}

	/**
	 * heightValue, widthValue and sizeOverride stay -1 unless properties 2, 7 and 6 are read.
	 */
	public AnimationDefinition() {
		disableLoop = false;
		hasAlternateFlag = false;
		renderMode = 5;
		secondaryMode = -1;
		scaleValue = 99;
		priority = -1;
		widthValue = -1;
		sizeOverride = -1;
		fixedFlag = false;
		heightValue = -1;
		brightness = 2;
	}

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError that carries the original
	 * exception as its cause.
	 */
	static Class classForName(String string) {
		try {
			Class resolved = Class.forName(string);
			return resolved;
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}

	protected int[] alphaValues;
	/**
	 * Each counter goes up once per call: applyDefaults, updateNodeAnimation, decodeProperty and
	 * decodeProperties respectively.
	 */
	static int applyCount;
	static int updateCount;
	static int readCount;
	static int decodeCount;
	static int[] sharedIndexValues;
	static {
		sharedPacket = new OutgoingPacket(90, 8);
	}
}
