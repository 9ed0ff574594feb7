/**
 * Declares no members, so it carries no state.
 */
class DrawTarget {
}
