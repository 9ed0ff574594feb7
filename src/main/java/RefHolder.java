/**
 * Static holder of one shared int count, zero at class load.
 */
final class RefHolder {
	static int refCount;
}
