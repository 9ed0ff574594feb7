/**
 * Holds the static ignoreListMode, zero until assigned.
 */
final class SocialState {
	static int ignoreListMode;
}
