public class KeyWriter {
   // The keys of the last key block written: the login's steps seed the session's ISAAC ciphers
   // with them (LoginHandler.processLogin).
   static int[] lastKeys;

   /**
    * Four fresh random session keys, written RSA-encrypted to the packet (see writeKeyBlock).
    * Returns the keys for the XTEA step that follows; any guard other than 0 gives null.
    */
   static final int[] writeKeys(OutgoingPacketNode struct, int guard) {
      return writeKeyBlock(struct.packetBuffer, guard);
   }

   /**
    * Writes a leading 1 (which keeps the RSA input positive) and four random ints, encrypted with
    * the client's RSA key as a two-byte length and the bytes (Buffer.encryptRsa).
    */
   static final int[] writeKeyBlock(Buffer target, int guard) {
      if (guard != 0) {
         return null;
      }
      int[] keys = new int[4];
      Buffer block = new Buffer(100);
      block.writeByte(1);
      for (int i = 0; i < 4; i++) {
         keys[i] = (int) (Math.random() * 9.9999999E7);
         block.writeInt(keys[i]);
      }
      block.encryptRsa(GameSettings.bigInteger, ClassResolver.modulusValue);
      target.writeBytes(block.position, 0, block.buffer);
      lastKeys = keys;
      return keys;
   }
}
