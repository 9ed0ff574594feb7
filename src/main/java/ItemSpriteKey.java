/**
 * Key of a cached item sprite: the item, its amount (or model), the sprite options and the
 * toolkit it was drawn with. Equal keys name the same sprite.
 */
class ItemSpriteKey {
	int itemId;
	int amount;
	int sprite;
	int mask;
	int palette;
	int toolkitId;
	boolean hasPlayer;

	/**
	 * Compares all seven fields; equals and hashCode cover the same fields, as hash lookup of
	 * cached sprites needs.
	 */
	public final boolean equals(Object other) {
		if (!(other instanceof ItemSpriteKey)) {
			return false;
		}
		ItemSpriteKey key = (ItemSpriteKey) other;
		return key.itemId == this.itemId && key.amount == this.amount && key.sprite == this.sprite && key.mask == this.mask
				&& key.palette == this.palette && key.toolkitId == this.toolkitId && key.hasPlayer == this.hasPlayer;
	}

	public final int hashCode() {
		// A base-31 polynomial over the six ints, doubled with the boolean as its low bit, so keys
		// that differ only in hasPlayer never share a hash.
		return (((((this.itemId * 31 + this.amount) * 31 + this.sprite) * 31 + this.mask) * 31 + this.palette) * 31 + this.toolkitId) * 2
				+ (this.hasPlayer ? 1 : 0);
	}
}
