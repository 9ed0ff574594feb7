/**
 * Decodes a world list (WorldListLoader.loadWorldList) into WorldTable.entries, with the lowest
 * and highest world id (AbstractRenderer_Toggle.closeCount, WorldRangeEnd.lastWorldId) and the
 * world count (Node_ClanUpdate_Pair.unusedCounterC). The byte layout is not in the tree: it is
 * read here in the order of the fields the list keeps (SortableEntry, WorldEntry), nothing more.
 */
class ServerMessageHandler {
	static final void parseResponse(boolean guard, byte[] data) {
		Buffer buffer = new Buffer(data);
		// Category names come first; each world's category byte indexes this array.
		SortableEntry.Category[] categories = new SortableEntry.Category[buffer.readUnsignedShort()];
		for (int index = 0; index < categories.length; index++) {
			categories[index] = new SortableEntry.Category();
			categories[index].name = buffer.readString();
		}
		int count = buffer.readUnsignedShort();
		int firstId = buffer.readUnsignedShort();
		int lastId = buffer.readUnsignedShort();
		// One slot per id from firstId to lastId: ids 301 to 420 give 120 slots and world 305
		// lands at index 4; lastId below firstId gives an empty array.
		WorldEntry[] entries = new WorldEntry[lastId - firstId + 1 > 0 ? lastId - firstId + 1 : 0];
		int found = 0;
		for (int index = 0; index < count; index++) {
			int id = buffer.readUnsignedShort();
			WorldEntry world = new WorldEntry();
			world.entryId = id;
			int category = buffer.readUByte();
			world.category = category < categories.length ? categories[category] : null;
			// Every field is read even for a world that is then skipped, so the next world starts
			// at the right byte.
			world.flags = buffer.readUnsignedShort();
			world.lookupKey = buffer.readString();
			world.detailText = buffer.readString();
			world.count = buffer.readUnsignedShort();
			// A world out of the id range, or in a location the list doesn't name, is skipped.
			if (world.category != null && id >= firstId && id <= lastId && entries[id - firstId] == null) {
				// A repeated id keeps the first world read, and found counts stored worlds only,
				// so it can be less than count.
				entries[id - firstId] = world;
				found++;
			}
		}
		// The statics change only after the whole list is read, so a parse that throws leaves the
		// previous list in place.
		WorldTable.entries = entries;
		AbstractRenderer_Toggle.closeCount = firstId;
		WorldRangeEnd.lastWorldId = lastId;
		Node_ClanUpdate_Pair.unusedCounterC = found;
	}
}
