/**
 * The scene's merged ground quads (the occlusion quads CameraController builds; MiscHelper
 * removes the ones a removed object covered).
 */
class RegionNode {
	static TileQuad[] tileQuads;
	// Label font of the overview map at the smallest zoom.
	static RegionState regionState1;

	/**
	 * Sets the stored music channel value (ChannelStateNode: handed to the next music player once;
	 * a negative channel is all 16) and, with apply, the playing player's channel too.
	 */
	static final void clearRegion(boolean apply, int channel, int value) {
		// A negative channel matches every index, otherwise only the index equal to channel; a
		// channel at or past the array length changes nothing. Example: channel 3 with value 100
		// sets only channelValues[3].
		for (int index = 0; index < ChannelStateNode.channelValues.length; index++)
			if (channel < 0 || index == channel)
				ChannelStateNode.channelValues[index] = value;
		// Without apply, or with no active player, only the stored array changes.
		if (apply && NodeCache.activePlayer != null)
			NodeCache.activePlayer.setChannelVolume(71, channel, value);
	}
}
