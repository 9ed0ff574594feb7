/**
 * A single static int counter, zero at class load, with no methods.
 */
public class InfoStats {
   // Client info packets sent.
   static int infoPacketCount;
}
