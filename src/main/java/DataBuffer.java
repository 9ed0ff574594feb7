/**
 * Declares no members and holds no state.
 */
class DataBuffer {
}
