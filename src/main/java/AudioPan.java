/** The camera yaw (0..16383) that positioned sounds are panned against. */
class AudioPan {
	static int yawAngle;
}
