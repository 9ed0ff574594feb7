/**
 * Declares no members, so it serves only as a type name.
 */
class RenderStateCache {
}
