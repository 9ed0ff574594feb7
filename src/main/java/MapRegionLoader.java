/**
 * Sets the two shared region coordinates first and only then changes the game state, so whatever
 * runs in the new state finds them already in place.
 */
public class MapRegionLoader {
	/**
	 * Hands a region to the scene load: its coordinates in region units (x in
	 * RegionState2.sceneCounter, y in Node.currentRegion; MovingEntityNode passes these back to
	 * load the same region again on another level) and the loading state that follows the
	 * current one (4 from 3, 8 from 7, 10 from 9, 12 from 11).
	 */
	static final void sendMapRegion(boolean flag, int regionY, int nextState, int regionX, byte guard) {
		RegionState2.sceneCounter = regionX;
		Node.currentRegion = regionY;
		ItemModelBuilder.setGameState(1, nextState);
	}
}
