/**
 * An entity queued for drawing: scene position, plane, the view-space depth used to sort and bin
 * it, and the upload state the scene load threads act on.
 */
abstract class Animable extends EntityNode {
	// The camera transform of the frame (ThreadedStreamBuffer sets it; scene points project through it).
	static AudioRotation cameraTransform;
	/**
	 * Entities wait in queues and lists, sorted and binned by their view depth. The scene load
	 * threads upload an entity's model when needsUpload is set, and subclasses supply the radius,
	 * the normal merging and the upload. refreshCamera is the shared clamp on the camera angles,
	 * applied before a game frame.
	 */
	static IncomingPacket incomingPacket;
	static int[] underwaterMapGroupIds;
	/**
	 * Scene position of the entity; screenX and screenY hold its projected point.
	 */
	int x;
	int y;
	int z;
	byte plane;
	// View-space depth, set when the entity is queued; DualCache.sortByDepth orders by it.
	int depth;
	// Depth of the entity's centre along the view axis; AnimableUtil bins by it.
	int position;
	// Perspective divisor at the entity, so radius * scale factor / scale is its screen span.
	int scale = 1;
	int screenX;
	int screenY;
	boolean dirty;
	boolean needsUpload;

	/** The entity's radius in scene units (its half extent). */
	abstract int computeRate(int check);

	/**
	 * Merges the normals of this entity's model with a neighbour's where they touch (the neighbour
	 * offset by dx, dy, dz); blend shares the lighting across the seam.
	 */
	abstract void draw(int dx, int check, int dz, GraphicsToolkit toolkit, boolean blend, int dy, Animable other);

	/** Sends the entity's model to the toolkit; a scene load thread calls it when needsUpload. */
	abstract void upload(GraphicsToolkit toolkit, int check);

	/**
	 * After a camera turn (guard 19795): keeps the pitch within 128..383 and wraps the yaw into one
	 * turn of 16384 units.
	 */
	static final void refreshCamera(int check) {
		// Any guard other than 19795 returns without touching the angles.
		if (check != 19795)
			return;
		// Example: a pitch of 400 becomes 383 and a pitch of 90 becomes 128.
		if (RotationNode.pitch < 128.0F)
			RotationNode.pitch = 128.0F;
		if (RotationNode.pitch > 383.0F)
			RotationNode.pitch = 383.0F;
		// Java's % keeps the sign of the dividend, so a negative yaw needs the addition below.
		// Example: -100 % 16384 is -100, and adding 16384 gives 16284.
		CachedRotation.yaw %= 16384.0F;
		if (CachedRotation.yaw < 0.0F)
			CachedRotation.yaw += 16384.0F;
	}
}
