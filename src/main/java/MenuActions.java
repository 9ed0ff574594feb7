/**
 * Turns a chosen menu entry into its effect by testing its action code against three independent
 * cases. Map-marker codes go to Node.queueSoundEvent. Object options and NPC options each become a
 * packet, built through IndexCounts.createPacket with the connection's isaacCipher and then queued
 * on SessionHandler.connection. A code that matches none of the cases does nothing.
 */
public class MenuActions {
	// An object's option (codes 60 to 64): x and y of its tile and its id as shorts, then the
	// option, 0 to 4. No handler names the opcode: 166 is this project's own.
	static OutgoingPacket objectOptionPacket = new OutgoingPacket(166, 7);
	// The codes of an NPC's options 0 to 5 (InteractionBase.addNpcMenuEntries).
	private static final int[] npcCodes = { 19, 3, 21, 53, 22, 1002 };

	/**
	 * Runs the action of a chosen menu entry (clicked at mouseX, mouseY). The options of the map
	 * markers (action codes 1001 to 1012, added by CameraStateImpl with the marker's slot and
	 * type) go to Node.queueSoundEvent, which routes them to the marker events. An NPC's option
	 * (2000 more for an attack pushed down the menu) goes to the server in the packet declared
	 * beside the code that adds it (InteractionBase.outgoingPacket): the NPC's index as a short,
	 * the option as a byte (the code names no layout: this project's), and an object's option
	 * (InteractionBase.addViewEntries) in objectOptionPacket. The code defines no handler for
	 * using the selection on an NPC (25), nor for Cancel (1010).
	 */
	static final void invokeEntry(int mouseY, int mouseX, int guard, MenuEntryCachedNode entry) {
		int code = entry.sizeB;
		if (code == 1001 || code == 1003 || code == 1006 || code == 1009 || code == 1012)
			Node.queueSoundEvent(-8602, entry.widthValue, code, entry.sizeA);
		// Tile coordinates are sent as world ones by adding the region base; e.g. sizeA 10 with
		// regionBaseX 3200 sends 3210.
		if (code >= 60 && code <= 64) {
			OutgoingPacketNode packet = IndexCounts.createPacket(objectOptionPacket, 117, SessionHandler.connection.isaacCipher);
			packet.packetBuffer.writeLEShortChecked(false, Actor.regionBaseX + entry.sizeA);
			packet.packetBuffer.writeLEShortChecked(false, Actor.regionBaseY + entry.widthValue);
			// The object's id is carried in the entry's timeStamp field.
			packet.packetBuffer.writeLEShortChecked(false, (int) entry.timeStamp);
			packet.packetBuffer.writeByte(code - 60);
			SessionHandler.connection.queuePacket(packet, 116);
		}
		// The loop goes on after a match, but the codes in npcCodes are distinct, so at most one
		// packet is sent.
		for (int option = 0; option < npcCodes.length; option++) {
			// An attack pushed down the menu carries 2000 more, so 2003 becomes 3 and sends option
			// 1. Code 1002 is below 2000 and is compared as it stands, matching option 5.
			if (npcCodes[option] == (code > 2000 ? code - 2000 : code)) {
				OutgoingPacketNode packet = IndexCounts.createPacket(InteractionBase.outgoingPacket, 117, SessionHandler.connection.isaacCipher);
				packet.packetBuffer.writeLEShortChecked(false, entry.sizeA);
				packet.packetBuffer.writeByte(option);
				SessionHandler.connection.queuePacket(packet, 116);
			}
		}
	}
}
