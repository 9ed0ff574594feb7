/**
 * A text label of the map with its highlight state (drawn in a highlight colour while set).
 */
public class WidgetNode extends Node {
	// The opcode is the slot in PacketRegistry.buildPacketTable. No handler reads this packet under
	// this name, so its size is not known from the code: -2 (a two-byte length prefix) reads any body.
	static IncomingPacket incomingPacket = new IncomingPacket(35, -2);

	protected boolean highlighted;
}
