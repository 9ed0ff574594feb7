/*
 * Keeps a static Hashtable shared by the native-loading code; it is raw-typed, so readers must
 * cast what they get, and its methods are synchronised.
 */
import java.util.Hashtable;

class NativeAnimable {
	// Native libraries loaded by the client: library name to the class that loaded it
	// (AnimationDefinition.clearNativeLibraries releases them).
	static Hashtable libraryClasses = new Hashtable();
}
