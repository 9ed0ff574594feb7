/**
 * Holds one shared static listener for positioned sounds.
 */
class Animable_Sound_Source {
	// Listener for positioned sounds, made when the entities are reset (ResourceCache).
	static AudioListener listener;
}
