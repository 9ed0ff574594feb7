/**
 * The handler GLXVertexBuffer.createPacketHandler tries first.
 */
class PrimaryPacketHandler extends PacketHandler {
}
