/**
 * Fills one glyph's character, advance and left and right bearings from a byte stream: decode
 * reads unsigned-byte opcodes one at a time and hands each to decodeOpcode until a zero opcode
 * ends the record.
 */
public class CharDefinition {
  static int decodeCount;
  static int[] isaacKeys;
  protected int leftBearing;
  protected char character;
  protected int rightBearing;
  static int opcodeCount;
  protected int advance;
  static int unsetValue = -1;
  static int spareCount;

  public static void clearKeys(int i) {
    if (i == 7566) {
      isaacKeys = null;
    }
  }

  private final void decodeOpcode(int opcode, Buffer buffer, byte b) {
    if (b < 102) {
      rightBearing = -119;
    }

    if (opcode != 1) {
      if (opcode == 3) {
        // Opcode 3 carries a two-byte advance followed by one byte each for left and right
        // bearing.
        advance = buffer.readUnsignedShort();
        leftBearing = buffer.readUByte();
        rightBearing = buffer.readUByte();
      }
    } else {
      character = CharsetNode.toChar((byte) 76, buffer.readSignedByte());
    }

    ++opcodeCount;
  }

  // Reads opcodes until the terminating zero.
  final void decode(Buffer buffer, byte b) {
    while (true) {
      int opcode = buffer.readUByte();
      if (~opcode == -1) {
        ++decodeCount;
        if (b != -52) {
          decode(null, (byte) 100);
        }
        return;
      }

      decodeOpcode(opcode, buffer, (byte) 109);
    }
  }
}
