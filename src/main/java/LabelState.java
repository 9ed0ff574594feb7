/**
 * A single static counter, zero at class load.
 */
public class LabelState {
   // Overhead labels collected this frame (TextureOpGrayscale).
   static int initCount;
}
