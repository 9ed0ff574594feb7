/**
 * A single shared int, 0 until another class assigns it.
 */
public class Node_Curve_State {
   // Value sent with the player target packet (PlayerSelector).
   static int lastCurveParam;
}
