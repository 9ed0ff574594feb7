/**
 * A holder class: one static int field, no methods or instances.
 */
class BoxSettings {
	// Width of the visible-area box drawn over the world map overview, in map units.
	static int spareCounter;
}
