/**
 * Runs the events of the map markers: the event of a chosen marker option (Node.queueSoundEvent)
 * and the hover events (CameraStateImpl), each as a script event whose arguments are the event,
 * the marker's slot and its type (ScriptRunner; no component owns it).
 */
class MarkerUpdater {
	// The last event made per marker slot: the hover event comes every frame, and one with the
	// same arguments is run again instead of made anew.
	static ResourceCache cache = new ResourceCache(64);

	// No code writes the marker options' event targets (EventNode.eventTarget ...) nor a marker
	// (CameraSettings.markers): dispatch gets null and runs nothing.

	/** Runs the option event target (null when the option has none) for the marker. */
	static final void dispatch(Object target, int slot, int typeId) {
		// Makes a fresh event on each call and caches nothing, unlike queueEvent.
		if (target != null)
			ScriptRunner.run(new ScriptEvent(null, new Object[] { target, Integer.valueOf(slot), Integer.valueOf(typeId) }));
	}

	/** Runs the hover event (-1 or 0 when unset) for the marker. */
	static final void queueEvent(int event, int slot, int typeId) {
		if (event <= 0)
			return;
		ScriptEvent scriptEvent = (ScriptEvent) cache.getCached(false, slot);
		// A cached event is reused only when its event and type match; the slot needs no check,
		// being the cache key. Slot 2 given event 5, then event 6, builds a new event the second
		// time.
		if (scriptEvent == null || !Integer.valueOf(event).equals(scriptEvent.args[0]) || !Integer.valueOf(typeId).equals(scriptEvent.args[2])) {
			scriptEvent = new ScriptEvent(null, new Object[] { Integer.valueOf(event), Integer.valueOf(slot), Integer.valueOf(typeId) });
			// Replaces what was cached under the slot, so each slot keeps only its latest event.
			cache.put(slot, 111, scriptEvent);
		}
		ScriptRunner.run(scriptEvent);
	}
}
