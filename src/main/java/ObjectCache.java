/**
 * A model as ModelLoader3.buildModel describes it: the model id and its second id, its lens
 * flares (null when it has none), elevation and width, and the parts of its cache key.
 */
class ObjectCache {
	int modelId;
	LensFlare[] lensFlares;
	int elevation;
	int type;
	int keyPart32;
	int keyPart16;
	int width;
	int secondaryId;

	ObjectCache(int modelId, LensFlare[] lensFlares, int elevation, int type, int keyPart32, int keyPart16, int width, int secondaryId) {
		this.modelId = modelId;
		this.lensFlares = lensFlares;
		this.elevation = elevation;
		this.type = type;
		this.keyPart32 = keyPart32;
		this.keyPart16 = keyPart16;
		this.width = width;
		this.secondaryId = secondaryId;
	}
}
