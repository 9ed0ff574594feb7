/**
 * A holder for the shared three-level table of camera path control points.
 */
class CameraPaths {
	// Control points of the camera paths: [path][point][x, height, z, flag] (GLXIndexBuffer).
	static int[][][] points;
}
