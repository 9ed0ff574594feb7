/**
 * Holds the y shift of each of the four hitmark slots, by slot index.
 */
public class OffsetState {
   // Vertical shift of each hitmark slot, paired with ViewState.hitmarkOffsetsX: slot 1 sits
   // one hitmark above slot 0, and slots 2 and 3 half a hitmark up on either side.
   static int[] hitmarkOffsetsY = {0, -20, -10, -10};
}
