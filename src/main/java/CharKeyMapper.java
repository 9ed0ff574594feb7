/**
 * Maps a character to an int key by shifting its code left four bits. Uppercase and titlecase
 * letters use their lowercase form plus one instead, so 'A' gives 1 + (97 << 4) = 1553 while 'a'
 * gives 1552.
 */
public class CharKeyMapper {

  static int resetValue;
  static SceneSettings settings;
  static int stateA;
  static int callCount;
  static int[] buffer;

  static {
    settings = new SceneSettings("stellardawn", "Stellar Dawn", 1);
    buffer = new int[32];
  }


  public static void reset(int i) {
    settings = null;
    buffer = null;
    if(i != -3047) {
      resetValue = 23;
    }
  }

  static final int charToKey(char c, byte b, int i) {
    callCount++;
    int key = (c << 4);
    int unusedDivisor = 100/((23-b)/51);
    if(Character.isUpperCase(c) || Character.isTitleCase(c)) {
      int lower = Character.toLowerCase(c);
      key = 1 + (lower << 4);
    }
    return key;
  }


}
