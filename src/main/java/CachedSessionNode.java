/**
 * An empty type with no fields, methods or constructors of its own.
 */
class CachedSessionNode {
}
