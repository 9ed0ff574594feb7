/** An entry of the pool AbstractRenderer.nextEntry hands out in order (EntryPool). */
class PooledEntry {
}
