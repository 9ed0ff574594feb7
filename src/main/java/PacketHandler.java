/**
 * The handler a HandlerNode carries; GLXVertexBuffer.createPacketHandler picks the first of its
 * kinds that the runtime can make.
 */
abstract class PacketHandler {
}
