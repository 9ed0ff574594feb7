/** A placed object's model as the definition caches it, with its ground footprint. */
class CachedModel {

	/**
	 * The model to draw; the ground footprint is kept alongside it in extraData.
	 */
	DrawableModel drawableModel;
	PacketParser extraData;
}
