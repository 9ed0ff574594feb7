/**
 * Holds the centre row used for occlusion buffer projection.
 */
class ViewCenter {
	// Half the height of the third-size occlusion buffer: the centre row of its projection.
	static int halfHeight;
}
