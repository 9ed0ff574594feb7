/**
 * Static float pitch, 0.0 until assigned.
 */
final class RotationNode {
	static float pitch;
}
