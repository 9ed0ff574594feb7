/**
 * Holds one TextureSource, built once when the class loads.
 */
class ConstantSourceNode {
	// The combiner source that reads the stage's constant (environment) colour.
	static TextureSource constantSource = new TextureSource();
}
