/**
 * The stereo switch: SoundMixer mixes two interleaved channels when it is true and one otherwise.
 */
final class SoundCachedNode {
	static boolean stereo;
}
