/**
 * Joins a menu entry's option and its target into one display string; a null or empty target gives
 * the option alone, with no trailing space.
 */
public class LabelText {
   /**
    * Text of a menu entry: its option, then a space and its target when it has one. Any guard
    * other than -11382 gives the option alone.
    */
   static final String build(int guard, MenuEntryCachedNode entry) {
      if (guard != -11382 || entry.description == null || entry.description.length() == 0) {
         return entry.name;
      }
      return new StringBuilder(String.valueOf(entry.name)).append(' ').append(entry.description).toString();
   }
}
