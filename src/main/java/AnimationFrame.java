/**
 * Holds one animation frame record: the constructor sets group id, sequence, index, flags and
 * mode, while the timing, offset, size, count and transform fields start at zero and the nextFrame
 * link starts null. lookupFrameGroup resolves the stored group id through Plane.getFrameGroup, and
 * copyWithFrame builds a new frame that shares this frame's group id and mode. The static counters
 * only tally calls.
 */
public class AnimationFrame {
   protected int frameHeight;
   protected int frameWeight;
   protected int frameStartTime;
   protected int frameTransform;
   protected int frameCount;
   static int cloneCallCount;
   private int frameGroupId;
   protected int frameSequence;
   protected int frameDelay;
   protected byte frameMode;
   protected int frameIndex;
   protected int frameDuration;
   protected int frameOffsetX;
   protected AnimationFrame nextFrame;
   static int accessCount;
   protected int frameOffsetY;
   protected int frameFlags;

   final FrameGroup lookupFrameGroup(byte b) {
      ++accessCount;
      int offset = -51 % ((86 - b) / 33);
      return Plane.getFrameGroup(-96, this.frameGroupId);
   }

   AnimationFrame(int groupId, int sequence, int index, int flags, byte mode) {
      this.frameIndex = index;
      this.frameGroupId = groupId;
      this.frameSequence = sequence;
      this.frameFlags = flags;
      this.frameMode = mode;
   }

   /**
    * When guard is greater than -27, this frame's own group id is overwritten with -29 before the
    * copy is built, so both frames then carry -29; otherwise the copy keeps the original group id.
    */
   final AnimationFrame copyWithFrame(int index, int guard, int flags, int sequence) {
      ++cloneCallCount;
      if(guard > -27) {
         this.frameGroupId = -29;
      }

      return new AnimationFrame(this.frameGroupId, sequence, index, flags, this.frameMode);
   }
}
