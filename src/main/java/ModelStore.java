/**
 * A static holder for one DataStore reference, null until assigned.
 */
class ModelStore {
	// Sprite store of the third frame group, opened once by IndexBuffer.loadSpriteCaches.
	static DataStore tertiaryStore;
}
