/**
 * An empty class with no members of its own.
 */
class SlotTable {
}
