/*
 * Builds the key block of a login packet: four random session keys and the password go
 * RSA-encrypted, followed by the session's stored block. The keys are returned for the caller's
 * next step and also kept in lastKeys; writeKeys only unwraps a packet node's buffer.
 */
import java.security.SecureRandom;

public class KeyWriter {
   /**
    * One shared generator, created with the class and reused for every key block.
    */
   private static final SecureRandom KEY_RANDOM = new SecureRandom();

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
    * Writes a leading 1 (which keeps the RSA input positive), four random ints and the password
    * (LoginSecrets.password, empty once dropped), encrypted with the client's RSA key as a
    * two-byte length and the bytes (Buffer.encryptRsa); then the session's block
    * (ClientSession.getBuffer: the name and the session key the last login gave), by which a
    * login without the password goes.
    */
   static final int[] writeKeyBlock(Buffer target, int guard) {
      if (guard != 0) {
         return null;
      }
      int[] keys = new int[4];
      Buffer block = new Buffer(100);
      block.writeByte(1);
      for (int i = 0; i < 4; i++) {
         keys[i] = KEY_RANDOM.nextInt();
         block.writeInt(keys[i]);
      }
      // A null password is written as an empty string, so the block keeps the same layout.
      block.writeString(LoginSecrets.password == null ? "" : LoginSecrets.password);
      block.encryptRsa(GameSettings.bigInteger, ClassResolver.modulusValue);
      target.writeBytes(block.position, 0, block.buffer);
      Buffer session = ClientSession.getBuffer();
      target.writeBytes(session.position, 0, session.buffer);
      // Set only after both parts are written, so a refused guard leaves the previous keys in
      // place.
      lastKeys = keys;
      return keys;
   }
}
