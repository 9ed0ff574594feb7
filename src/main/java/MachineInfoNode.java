/*
 * Turns the host machine's OS family and version, 64-bit flag, Java vendor and version, memory,
 * processor and CPU details into small integer codes plus four short strings. The detecting
 * constructor fills the fields, and toBuffer sizes a buffer with getEncodedSize before
 * encodeSystemInfo writes it, so those two must agree on the layout. Static helpers fold accented
 * letters to ASCII, build a site address and release the static caches.
 */
import jaclib.hardware_info.HardwareInfo;

public class MachineInfoNode extends Node {

	static int sentinel;
	static SeekableFile[] seekableFiles;
	protected int javaMajorVersion;
	private int javaMinorVersion;
	protected int javaUpdateVersion;
	private int javaVendor;
	private int osType;
	private int osVersion;
	private boolean is64Bit;
	private boolean unrestricted;
	private int maxMemory;
	private int processorCount;
	protected int cpuMemory;
	private int cpuModel;
	private int cpuFamily;
	private int cpuStepping;
	private int cpuCount;
	private String userAgent;
	private String machineName;
	private String shortId;
	private String shortTag;
	private int extraCount;
	private int extraFlags;
	private static char[] base64Chars;
	static int buildUrlCount;
	static int sharedCounter;
	static int reservedA;
	static int reservedB;
	static int reservedC;
	static CameraReset2 cameraReset;
	static int reservedD;
	
	static {
		sentinel = -2;
		seekableFiles = new SeekableFile[37];
		// Base64 alphabet: A-Z, a-z, 0-9, '+', '/'
		base64Chars = new char[64];
		for (int i = 0; i < 26; i++) {
			base64Chars[i] = (char) (i + 'A');
		}
		for (int i = 26; i < 52; i++) {
			// i + 71 maps 26 to 97 ('a') and 51 to 'z'; in the next loop -52 + (i + 48) maps 52 to
			// '0' and 61 to '9'.
			base64Chars[i] = (char) (i + 71);
		}
		for (int i = 52; i < 62; i++) {
			base64Chars[i] = (char) (-52 + (i + 48));
		}
		base64Chars[63] = '/';
		base64Chars[62] = '+';
	}
	
	/**
	 * The mode has no effect: base64Chars, seekableFiles and cameraReset are all set to null on
	 * every call.
	 */
	public static void clearCaches(int mode) {
		if (mode != 37) {
			base64Chars = null;
		}
		base64Chars = null;
		seekableFiles = null;
		cameraReset = null;
	}
	
	/**
	 * Caps the strings at 40, 40, 10 and 10 characters so the encoded size stays bounded; the
	 * constructor calls it only after replacing nulls with empty strings.
	 */
	private final void trimStrings() {
		if (userAgent.length() > 40) {
			userAgent = userAgent.substring(0, 40);
		}
		if (machineName.length() > 40) {
			machineName = machineName.substring(0, 40);
		}
		if (shortId.length() > 10) {
			shortId = shortId.substring(0, 10);
		}
		if (shortTag.length() > 10) {
			shortTag = shortTag.substring(0, 10);
		}
	}
	
	static final void fadeOut(boolean recurse) {
		// Once the pitch key is flagged held, later calls do nothing until the network tick clears it.
		if (!PitchInput.pitchKeyHeld) {
			// Moves cameraSpeed halfway toward -12, e.g. 0 becomes -6.
			ClientSession.cameraSpeed += (-12.0F - ClientSession.cameraSpeed) / 2.0F;
			RenderFlags.redrawRequired = true;
			if (recurse) {
				fadeOut(true);
			}
			PitchInput.pitchKeyHeld = true;
		}
	}

	public MachineInfoNode() {
	}

	/**
	 * Maps Latin-1 accented letters, U+0152, U+0153 and U+0178 to ASCII base letters, with U+00DF
	 * becoming 's'; letters in the range without a branch, such as U+00D1 or U+00D8, and all other
	 * chars come back unchanged. A level below 4 first calls clearCaches.
	 */
	static final char foldAccent(int index, byte level, char ch) {
		if (level < 4) {
			clearCaches(-60);
		}
		if (ch >= '\u00c0' && ch <= '\u00ff') {
			if (ch >= '\u00c0' && ch <= '\u00c6') {
				return 'A';
			}
			if (ch == '\u00c7') {
				return 'C';
			}
			if (ch >= '\u00c8' && ch <= '\u00cb') {
				return 'E';
			}
			if (ch >= '\u00cc' && ch <= '\u00cf') {
				return 'I';
			}
			if (ch >= '\u00d2' && ch <= '\u00d6') {
				return 'O';
			}
			if (ch >= '\u00d9' && ch <= '\u00dc') {
				return 'U';
			}
			if (ch == '\u00dd') {
				return 'Y';
			}
			if (ch == '\u00df') {
				return 's';
			}
			if (ch >= '\u00e0' && ch <= '\u00e6') {
				return 'a';
			}
			if (ch == '\u00e7') {
				return 'c';
			}
			if (ch >= '\u00e8' && ch <= '\u00eb') {
				return 'e';
			}
			if (ch >= '\u00ec' && ch <= '\u00ef') {
				return 'i';
			}
			if (ch >= '\u00f2' && ch <= '\u00f6') {
				return 'o';
			}
			if (ch >= '\u00f9' && ch <= '\u00fc') {
				return 'u';
			}
			if (ch == '\u00fd' || ch == '\u00ff') {
				return 'y';
			}
		}
		if (ch == '\u0152') {
			return 'O';
		}
		if (ch == '\u0153') {
			return 'o';
		}
		if (ch == '\u0178') {
			return 'Y';
		}
		return ch;
	}

	// Serializes the collected machine details into the buffer
	final void encodeSystemInfo(Buffer buffer) {
		// The fixed-width part is 23 bytes: fourteen single bytes (starting with the constant 5),
		// three shorts and one 3-byte medium int, followed by the four terminated strings;
		// getEncodedSize counts exactly this, so a field added here must be added there too.
		buffer.writeByte(5);
		buffer.writeByte(osType);
		buffer.writeByte(!is64Bit ? 0 : 1);
		buffer.writeByte(osVersion);
		buffer.writeByte(javaVendor);
		buffer.writeByte(javaMajorVersion);
		buffer.writeByte(javaMinorVersion);
		buffer.writeByte(javaUpdateVersion);
		buffer.writeByte(unrestricted ? 1 : 0);
		buffer.writeShort(maxMemory);
		buffer.writeByte(processorCount);
		buffer.writeMedInt(cpuMemory);
		buffer.writeShort(cpuCount);
		buffer.writeByte(cpuModel);
		buffer.writeByte(cpuFamily);
		buffer.writeByte(cpuStepping);
		buffer.writeStringTerminated(false, userAgent);
		buffer.writeStringTerminated(false, machineName);
		buffer.writeStringTerminated(false, shortId);
		buffer.writeStringTerminated(false, shortTag);
		buffer.writeByte(extraCount);
		buffer.writeShort(extraFlags);
	}

	/**
	 * The machine details encoded into a buffer of exactly getEncodedSize bytes; position is left
	 * at the end (Texture3D sends them as the client info packet).
	 */
	final Buffer toBuffer() {
		Buffer buffer = new Buffer(getEncodedSize());
		encodeSystemInfo(buffer);
		return buffer;
	}

	final int getEncodedSize() {
		int i = 23;
		i += TextMetrics.encodedLength(userAgent, false);
		i += TextMetrics.encodedLength(machineName, false);
		i += TextMetrics.encodedLength(shortId, false);
		i += TextMetrics.encodedLength(shortTag, false);
		return i;
	}

	/**
	 * Chooses the host prefix by comparing PlatformState.currentMode by reference with three mode
	 * objects, defaulting to www, then joins scheme, prefix, the active game's name, .com, an l=
	 * segment from the collator, an a= segment and, only when settingsString is non-null, a p=
	 * segment, ending with a slash. A bias of -21 or more also nulls seekableFiles.
	 */
	static final String buildUrl(byte bias) {
		buildUrlCount++;
		String string = "www";
		if (PlatformState.currentMode == ModeAnimable.rcMode) {
			string = "www-wtrc";
		} else if (PlatformState.currentMode == EntityTypeB.rectangleFiller) {
			string = "www-wtqa";
		} else if (PlatformState.currentMode == GLTextureBuilderImpl.filler) {
			string = "www-wtwip";
		}
		String suffix = "";
		if (bias >= -21) {
			seekableFiles = null;
		}
		if (HeapDumper.settingsString != null) {
			suffix = new StringBuilder("/p=").append(HeapDumper.settingsString).toString();
		}
		return new StringBuilder("http://").append(string).append(".").append(ServerConfig.activeGame.name).append(".com/l=").append(LanguageSettings.collator).append("/a=").append(ExtendedCameraSettings.unusedFlag).append(suffix).append("/").toString();
	}

	// Collects OS, Java runtime and CPU details when detect is set
	MachineInfoNode(boolean detect, SignLink signlink) {
		if (detect) {
			// osType codes: 1 for names starting win, 2 for mac, 3 for linux, 4 for anything else.
			if (SignLink.osName.startsWith("win")) {
				osType = 1;
			} else if (!SignLink.osName.startsWith("mac")) {
				if (SignLink.osName.startsWith("linux")) {
					osType = 3;
				} else {
					osType = 4;
				}
			} else {
				osType = 2;
			}
			if (!SignLink.osArch.startsWith("amd64") && !SignLink.osArch.startsWith("x86_64")) {
				is64Bit = false;
			} else {
				is64Bit = true;
			}
			if (osType == 1) {
				// ~x == 0 means indexOf gave -1 (absent). For Windows the first match wins: 4.0→1,
				// 4.1→2, 4.9→3, 5.0→4, 5.1→5, 6.0→6, 6.1→7; no match leaves 0.
				if (SignLink.osVersion.indexOf("4.0") != -1) {
					osVersion = 1;
				} else if (~SignLink.osVersion.indexOf("4.1") == 0) {
					if (SignLink.osVersion.indexOf("4.9") == -1) {
						if (~SignLink.osVersion.indexOf("5.0") != 0) {
							osVersion = 4;
						} else if (~SignLink.osVersion.indexOf("5.1") == 0) {
							if (~SignLink.osVersion.indexOf("6.0") != 0) {
								osVersion = 6;
							} else if (SignLink.osVersion.indexOf("6.1") != -1) {
								osVersion = 7;
							}
						} else {
							osVersion = 5;
						}
					} else {
						osVersion = 3;
					}
				} else {
					osVersion = 2;
				}
			} else if (osType == 2) {
				// Mac codes: 10.4→20, 10.5→21, 10.6→22, 10.7→23, otherwise 0; other OS types keep
				// 0.
				if (SignLink.osVersion.indexOf("10.4") == -1) {
					if (~SignLink.osVersion.indexOf("10.5") == 0) {
						if (SignLink.osVersion.indexOf("10.6") == -1) {
							if (SignLink.osVersion.indexOf("10.7") != -1) {
								osVersion = 23;
							}
						} else {
							osVersion = 22;
						}
					} else {
						osVersion = 21;
					}
				} else {
					osVersion = 20;
				}
			}
			// Vendor codes from the lowercased string: contains sun→1, else microsoft→2, else
			// apple→3, else 4.
			if (~SignLink.javaVendor.toLowerCase().indexOf("sun") == 0) {
				if (~SignLink.javaVendor.toLowerCase().indexOf("microsoft") != 0) {
					javaVendor = 2;
				} else if (~SignLink.javaVendor.toLowerCase().indexOf("apple") == 0) {
					javaVendor = 4;
				} else {
					javaVendor = 3;
				}
			} else {
				javaVendor = 1;
			}
			// Each of the three loops accumulates value*10 + (c - '0') until a non-digit or the
			// end. For "1.6.0_24", major reads from index 2 to get 6, minor starts after the next
			// '.' (index 4) to get 0, and update starts after '_' to get 24.
			int i = 2;
			int value = 0;
			try {
				while (i < SignLink.javaVersion.length()) {
					int c = SignLink.javaVersion.charAt(i);
					if (c < 48 || c > 57) {
						break;
					}
					i++;
					value = (-48 - -c) + value * 10;
				}
			} catch (Exception e) {
			}
			javaMajorVersion = value;
			i = 1 + SignLink.javaVersion.indexOf('.', 2);
			value = 0;
			try {
				while (~i > ~SignLink.javaVersion.length()) {
					int c = SignLink.javaVersion.charAt(i);
					if (c < 48 || c > 57) {
						break;
					}
					i++;
					value = (c - (48 - 10 * value));
				}
			} catch (Exception e) {
			}
			javaMinorVersion = value;
			// With no '_' at or after index 4, indexOf returns -1, so parsing starts at index 0
			// and "1.6.0" yields 1.
			i = 1 + SignLink.javaVersion.indexOf('_', 4);
			value = 0;
			try {
				for (; ~i > ~SignLink.javaVersion.length(); i++) {
					int c = SignLink.javaVersion.charAt(i);
					if (c < 48 || c > 57) {
						break;
					}
					value = c - 48 + 10 * value;
				}
			} catch (Exception e) {
			}
			javaUpdateVersion = value;
			maxMemory = Node_Memory.maxMemoryMb;
			// The processor count is recorded only when the major version is above 3.
			if (javaMajorVersion > 3) {
				processorCount = ProcessorInfo.availableProcessors;
			} else {
				processorCount = 0;
			}
			if (!signlink.restricted) {
				unrestricted = true;
			} else {
				unrestricted = false;
			}
			try {
				// The CPU fields are filled only when the array has exactly seven entries, from
				// indices 2 to 6; a Throwable from the call leaves them at 0.
				int[] info = HardwareInfo.getCPUInfo();
				if (info != null && info.length == 7) {
					cpuFamily = info[4];
					cpuStepping = info[5];
					cpuCount = info[2];
					cpuMemory = info[6];
					cpuModel = info[3];
				}
			} catch (Throwable throwable) {
				cpuMemory = 0;
			}
		}
		// Runs whether or not detect is set, so strings from this constructor are non-null before
		// trimStrings and encoding; without detect, the numeric fields stay 0.
		if (shortId == null) {
			shortId = "";
		}
		if (machineName == null) {
			machineName = "";
		}
		if (userAgent == null) {
			userAgent = "";
		}
		if (shortTag == null) {
			shortTag = "";
		}
		trimStrings();
	}
}
