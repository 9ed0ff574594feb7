/**
 * A single static count, zero until something sets it.
 */
public class KeyTiming {
   // Key presses waiting in Buffer.timedKeys to be reported.
   static int eventCount;
}
