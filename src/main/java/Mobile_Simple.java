/**
 * Removes an object's footprint from the height planes, one plane at a time.
 */
class Mobile_Simple {
	/**
	 * Takes an object's footprint off the planes it was put on (NetworkedEntity.applyPlaneUpdate,
	 * whose loop this mirrors): planes 0 to planeIndex, each at the height offset it was added at;
	 * with maskFlags, only those the add flagged.
	 */
	static final void submitPlaneUpdate(PacketParser region, int planeIndex, int x, int z, boolean[] maskFlags) {
		// Nothing is done while the current planes are the base ones.
		if (PlaneHeights.currentPlanes != LocTile.basePlanes) {
			// Each plane gets the object's height relative to it: the average height at planeIndex
			// minus that plane's own average height at (x, z).
			int originHeight = AbstractCameraState.planes[planeIndex].getAverageHeight(x, z, 66);
			for (int layer = 0; layer <= planeIndex; layer++) {
				Plane delta = AbstractCameraState.planes[layer];
				if (delta != null && (maskFlags == null || maskFlags[layer]))
					delta.removeFootprint(region, x, originHeight - delta.getAverageHeight(x, z, 60), z, 0, false);
			}
		}
	}
}
