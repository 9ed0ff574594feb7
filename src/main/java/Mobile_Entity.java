/** Whether tile flags are resolved for the scene entities (with FlagResolver.active). */
class Mobile_Entity {
	/**
	 * Starts false, since a static boolean has no other initial value here.
	 */
	static boolean enabled;
}
