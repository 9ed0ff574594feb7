/**
 * Holds one shared static target for camera smoothing.
 */
class Animable_Target {
	// Target of the first smoothed camera value eased by Node_ClanUpdate_Value.updateCameraSmoothing.
	static int targetValue;
}
