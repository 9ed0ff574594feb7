/**
 * The ambient sound of a placed object: the object's definition and position (level, x and z in
 * scene units) and the streams playing its sounds.
 */
class AmbientSoundNode extends Node {
	ObjectDefinition definition;
	int level;
	int x;
	int z;
	Node_AudioStream_Pcm primaryStream;
	Node_AudioStream_Pcm secondaryStream;
}
