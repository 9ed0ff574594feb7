/** A floor overlay's texture mapping: the packed value its definition gives it (opcode 8). */
class TextureMapping {

	/**
	 * The raw packed value; this class does not unpack it.
	 */
	int value;
}
