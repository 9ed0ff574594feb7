/**
 * Declares no fields or methods at all; the class body is empty.
 */
class PendingNode {
}
