/** A 2-D texture of a programmable toolkit. */
interface PlainTexture extends TextureInterface {

	/** Sets filtering (linear when true) and wrapping (repeat when true). */
	void setFlags(int marker, boolean filter, boolean wrap);
}
