/**
 * Type of CameraStateImpl.stateHolder; no code reads or sets that field, so it has no members.
 */
public class StateHolder {
}
