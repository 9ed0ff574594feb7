/**
 * Derives each heading's yaw once at class load from its x and z steps, using atan2 of the negated
 * steps scaled to 16384ths of a turn.
 */
class DirectionTable {
	// Step of each of the eight headings on x and z: south-west, south, south-east, west, east,
	// north-west, north, north-east.
	private static final int[] stepX = { -1, 0, 1, -1, 1, -1, 0, 1 };
	private static final int[] stepZ = { -1, -1, -1, 0, 0, 1, 1, 1 };
	// Yaw of an actor walking each heading, as Actor.move turns it (units of 1/16384 turn).
	static int[] angles = new int[8];

	static {
		// 2607.5945876176133 is 16384 / 2π, and & 0x3fff wraps negative angles into 0 to 16383.
		// South, with steps (0, -1), gives atan2(0, 1) = 0.
		for (int heading = 0; heading < 8; heading++)
			angles[heading] = (int) (Math.atan2(-stepX[heading], -stepZ[heading]) * 2607.5945876176133) & 0x3fff;
	}
}
