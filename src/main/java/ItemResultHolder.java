/**
 * One static short array, null until first assigned.
 */
public class ItemResultHolder {
   // Item ids found by the last item search (ItemSearch); null when there were too many.
   static short[] results;
}
