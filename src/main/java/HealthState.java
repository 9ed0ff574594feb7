/** The state a StateProvider reports besides its percentage; DEFAULT is the ordinary one. */
class HealthState {
	/**
	 * HealthState has no fields, so instances differ only by identity and are compared by
	 * reference.
	 */
	static final HealthState DEFAULT = new HealthState();
}
