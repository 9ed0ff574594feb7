class CalendarSourceSub {
	// Third game mode after LIVE (GLXIndexBuffer) and RC (EntityNode), looked up by id in
	// ResourceNodeBase.findEntryByKey.
	static CalendarHolder calendarC = new CalendarHolder("WIP", 2);
}
