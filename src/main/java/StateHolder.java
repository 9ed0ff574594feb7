/**
 * The state of a model's effect emitter (VertexGroup.getMode); also the type of
 * CameraStateImpl.stateHolder, which no code reads or sets.
 */
public class StateHolder {

	// The emitter's mode: 1 for one registered with the scene (AnimableRegistry.groupNodes, while
	// fewer than 32 are) and taken out when its system resets (EntityNodeSystem).
	int mode;
}
