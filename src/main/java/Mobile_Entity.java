/** Whether tile flags are resolved for the scene entities (with FlagResolver.ready). */
class Mobile_Entity {
	static boolean enabled;
}
