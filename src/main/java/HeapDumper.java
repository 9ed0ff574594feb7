/*
 * Gathers static helpers. One looks up, by reflection, a proxy for the HotSpot diagnostic MXBean
 * and stores it in ViewRect.diagnosticBean. Another folds accented Latin letters and separators
 * into plain lowercase characters, and a third builds a DescriptorData from seven fields read from
 * a Buffer. A fourth switches the game state to 12, releases canvas memory and requests garbage
 * collection. The Class objects for String and Class are loaded on first use and kept in static
 * fields for later calls.
 */
import java.lang.reflect.Method;

public class HeapDumper {

	/**
	 * Filled lazily by loadClassOrFail inside dumpHeap and reused on later calls.
	 */
	static Class stringClass;
	static Class classClass;

	static int countHeapInternal;
	static int countGcInternal;
	static int countFoldInternal;

	// Looks up a proxy for the HotSpot diagnostic MXBean through reflection.
	static final synchronized void dumpHeap(int mode) {
		countHeapInternal++;

		// The lookup only runs while no bean is stored. With a mode other than -203 the server is
		// fetched but no proxy is stored, so the next call tries again.
		if (ViewRect.diagnosticBean == null) {
			try {
				Class managementClass = Class.forName("java.lang.management.ManagementFactory");
				Method getServerMethod = managementClass.getDeclaredMethod("getPlatformMBeanServer", new Class[0]);
				Object server = getServerMethod.invoke(null, new Object[0]);

				if (mode == -203) {
					// Resolves newPlatformMXBeanProxy(MBeanServerConnection, String, Class), then
					// invokes it with the server, the diagnostic object name and the interface
					// class.
					Method proxyMethod = managementClass.getMethod("newPlatformMXBeanProxy",
							new Class[]{Class.forName("javax.management.MBeanServerConnection"), stringClass == null ? (stringClass = loadClassOrFail("java.lang.String")) : stringClass, classClass == null ? (classClass = loadClassOrFail("java.lang.Class")) : classClass});

					ViewRect.diagnosticBean = proxyMethod.invoke(null, new Object[]{server, "com.sun.management:type=HotSpotDiagnostic", Class.forName("com.sun.management.HotSpotDiagnosticMXBean")});
				}
			} catch (Exception exception) {
				System.out.println("HeapDump setup error:");
				exception.printStackTrace();
			}
		}
	}

	/**
	 * cachedString ends up null for every mode.
	 */
	public static void clearCachedString(byte mode) {
		if (mode != -86) {
			cachedString = null;
		}

		cachedString = null;
	}

	static String cachedString = null;
	// The settings string, kept for the "/p=" part of site URLs (UnderlayDefinition.storeSettingsCookie).
	static String settingsString;

	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, with the original as its
	 * cause, so the call can sit inside an expression.
	 */
	static Class loadClassOrFail(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// Maps accented letters to plain lowercase letters and separators to '_'.
	static final char toAsciiFolded(char c, int seed) {
		countFoldInternal++;
		int someCalc = 45 / ((68 - seed) / 44);

		char ch = c;

		// Space, no-break space, underscore and hyphen all fold to '_'; for example "Crème-brûlée"
		// folds character by character to "creme_brulee".
		if (ch == ' ' || ch == '\u00A0' || ch == '_' || ch == '-') {
			return '_';
		} else if (ch == '[' || ch == ']' || ch == '#') {
			return c;
		} else if (ch == '\u00E0' || ch == '\u00E1' || ch == '\u00E2' || ch == '\u00E4' || ch == '\u00E3' ||
				   ch == '\u00C0' || ch == '\u00C1' || ch == '\u00C2' || ch == '\u00C4' || ch == '\u00C3') {
			return 'a';
		} else if (ch == '\u00E8' || ch == '\u00E9' || ch == '\u00EA' || ch == '\u00EB' ||
				   ch == '\u00C8' || ch == '\u00C9' || ch == '\u00CA' || ch == '\u00CB') {
			return 'e';
		} else if (ch == '\u00ED' || ch == '\u00EE' || ch == '\u00EF' ||
				   ch == '\u00CD' || ch == '\u00CE' || ch == '\u00CF') {
			return 'i';
		} else if (ch == '\u00F2' || ch == '\u00F3' || ch == '\u00F4' || ch == '\u00F6' || ch == '\u00F5' ||
				   ch == '\u00D2' || ch == '\u00D3' || ch == '\u00D4' || ch == '\u00D6' || ch == '\u00D5') {
			return 'o';
		} else if (ch == '\u00F9' || ch == '\u00FA' || ch == '\u00FB' || ch == '\u00FC' ||
				   ch == '\u00D9' || ch == '\u00DA' || ch == '\u00DB' || ch == '\u00DC') {
			return 'u';
		} else if (ch == '\u00E7' || ch == '\u00C7') {
			return 'c';
		} else if (ch == '\u00FF' || ch == '\u0178') {
			return 'y';
		} else if (ch == '\u00F1' || ch == '\u00D1') {
			return 'n';
		} else if (ch == '\u00DF') {
			// ß folds to 'b'.
			return 'b';
		}
		// Any other character is lowercased, so 'Q' becomes 'q', and characters without a
		// lowercase form come back unchanged.
		return Character.toLowerCase(c);
	}

	static int countReadInternal;

	static final DescriptorData readDescriptor(Buffer buffer, int mode) {
		countReadInternal++;
		if (mode > -14) {
			readDescriptor(null, -49);
		}

		// Java evaluates arguments left to right, so the fields are consumed in stream order: four
		// signed big-endian shorts, two readUMedInt values, then one unsigned byte.
		return new DescriptorData(buffer.readShortSignedBE(false), buffer.readShortSignedBE(false), buffer.readShortSignedBE(false), buffer.readShortSignedBE(false), buffer.readUMedInt(2), buffer.readUMedInt(2), buffer.readUByte());
	}

	static final void resetAndCollect(byte b) {
		// State 12 goes through setGameState first, which itself calls Canvas.releaseMemory(1)
		// when the state changes; then memory is released again and System.gc requests a
		// collection.
		ItemModelBuilder.setGameState(1, 12);
		int someCalc = 72 / ((-12 - b) / 45);

		countGcInternal++;
		Canvas.releaseMemory(-82);
		System.gc();
	}
}
