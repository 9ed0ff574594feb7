/**
 * An empty type: it declares no fields, methods or constructors.
 */
class CachedNodeEntry {
}
