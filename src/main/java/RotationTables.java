/**
 * Two shared four-slot int arrays, every slot zero until written.
 */
final class RotationTables {
	static int[] rotatedValues = new int[4];
	// The values SpriteClipper.getRotatedValue gives for rotations 0 and 2; like rotatedValues,
	// nothing in these files fills them.
	static int[] baseValues = new int[4];
}
