/*
 * Stand-in for jagdx.cga, the Direct3D binding's result-code test.
 */
package jagdx;

public class cga {
	static final int OK = 0;
	static final int INVALID_CALL = 0x8876086c;

	/** True when a Direct3D result code tells of success (it is not negative). */
	public static boolean a(int result, byte unused) {
		return result >= 0;
	}
}
