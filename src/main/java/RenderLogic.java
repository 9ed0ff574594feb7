/**
 * Static int counting packet reset calls, zero at class load.
 */
final class RenderLogic {
	static int packetResetCalls;
}
