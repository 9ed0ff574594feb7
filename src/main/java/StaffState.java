/**
 * One shared rights level, which stays zero until it is assigned.
 */
class StaffState {
	// The local player's staff rights level from login; above 0 allows the staff teleport keys.
	static int rights;
}
