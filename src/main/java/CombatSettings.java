/**
 * Holds one shared int for the session, zero until set.
 */
class CombatSettings {
	// Combat level of the local player for this session (SessionState.applySessionState).
	static int combatLevel;
}
