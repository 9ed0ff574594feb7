/**
 * A holder for the single shared start-up stage number.
 */
class ClientStage {
	// Start-up stage of the client (DoubleBuffer moves 10 on to 11).
	static int stage;
}
