/**
 * Holds map icon entries as arrays of ids and types that match by index, for count entries.
 */
public class IconEntryHolder {
   // Map icons of the current map area: count entries of packed position (plane << 28 | x << 14 |
   // y) and icon type. Null until an area's icons are loaded.
   static IconEntryHolder entries;
   protected int count;
   protected int[] ids;
   protected int[] types;
}
