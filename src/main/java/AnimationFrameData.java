/**
 * A plain holder of per-frame values in protected fields, with no methods; only frameIndex starts
 * set, to 0.
 */
public class AnimationFrameData {
	protected int frameX;
	protected int frameY;
	protected short frameWidth;
	protected short frameHeight;
	protected short pivotX;
	protected int frameDuration;
	protected int frameIndex = 0;
	protected int frameFlags;
	protected byte blendMode;
	protected short offsetX;
	protected short offsetY;
}
