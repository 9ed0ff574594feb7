/**
 * A player's look: the 12 body slots (0 empty, 0x100 + kit id for a body kit, 0x8000 + item id for
 * a worn item), the 5 body colours, gender and the animation set.
 */
class PlayerDefinition {
	static IncomingPacket incomingPacket;
	static IncomingPacket alternateIncomingPacket;
	int[] bodyIndices = new int[12];
	int[] colors = new int[5];
	boolean female;
	int bodyDefinitionId = -1;
	// The worn items, an item id a slot (-1 where none), that the player's model is built from
	// (AppearanceNode.buildPlayerModel; it builds items only).
	AppearanceNode appearance = new AppearanceNode();

	final void setLook(int[] slots, int[] colors, boolean female, int bodyDefinitionId) {
		// The arrays are stored as given, not copied, so later writes by the caller show through
		// here.
		bodyIndices = slots;
		this.colors = colors;
		this.female = female;
		this.bodyDefinitionId = bodyDefinitionId;
		// A fresh array on each call, so no item survives from the previous look.
		appearance.defaultIds = new int[slots.length];
		for (int slot = 0; slot < slots.length; slot++)
			appearance.defaultIds[slot] = slots[slot] >= 0x8000 ? slots[slot] - 0x8000 : -1;
	}
}
