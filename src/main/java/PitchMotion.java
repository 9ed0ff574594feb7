public class PitchMotion {
   // Camera pitch speed; halved each tick the key is not held (Texture3D).
   static float pitchSpeed;
}
