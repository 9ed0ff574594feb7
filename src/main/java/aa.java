/**
 * The native toolkit's sprite mask state (bound by JNI under this name); callers use the
 * AbstractCameraState side.
 */
class aa extends AbstractCameraState {
}
