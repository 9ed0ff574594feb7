/**
 * The handler GLXVertexBuffer.createPacketHandler falls back on.
 */
class FallbackPacketHandler extends PacketHandler {
}
