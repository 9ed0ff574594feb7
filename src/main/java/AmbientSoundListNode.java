class AmbientSoundListNode {
	// Ambient sounds of the loaded region (AmbientSoundNode entries).
	static NodeList ambientSounds = new NodeList();
}
