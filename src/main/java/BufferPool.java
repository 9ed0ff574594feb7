/**
 * Declares no fields or methods; it is an empty type.
 */
class BufferPool {
}
