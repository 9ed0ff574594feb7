/**
 * Holds one shared RectangleFiller game-mode entry; no methods.
 */
class CalendarSourceSub {
	// Third game mode after LIVE (GLXIndexBuffer) and RC (EntityNode), looked up by id in
	// ResourceNodeBase.findEntryByKey.
	static RectangleFiller calendarC = new RectangleFiller("WIP", 2);
}
