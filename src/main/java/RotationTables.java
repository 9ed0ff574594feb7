final class RotationTables {
	static int[] rotatedValues = new int[4];
}
