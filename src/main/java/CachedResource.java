/**
 * A resource decoded from the resource archive (Player.decodeResource), with the sender it was
 * loaded for (CameraStateCache.loadCachedNode).
 */
class CachedResource extends CachedNode {
	/**
	 * Sender the resource was loaded for; this class never sets it.
	 */
	ChatMessageSender source;
}
