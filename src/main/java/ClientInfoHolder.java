/**
 * A holder for the machine details sent once per session.
 */
class ClientInfoHolder {
	// Details of this machine, sent to the server once per session (Texture3D).
	static MachineInfoNode clientInfo;
}
