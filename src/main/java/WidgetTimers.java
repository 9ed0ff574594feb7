/**
 * Shared timing counters for widget clicks and preference saves.
 */
class WidgetTimers {
	// Ticks since the clicked widget was pressed; it is redrawn and released after 15.
	static int clickTicks;
	// Clock time of the last preferences save (Texture3D.processNetworkTick).
	static long lastSaveTime;
}
