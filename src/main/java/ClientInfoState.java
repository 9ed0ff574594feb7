/**
 * A holder for the once-per-session machine info sent flag.
 */
class ClientInfoState {
	// Whether the machine info packet went out this session (Texture3D).
	static boolean sent;
}
