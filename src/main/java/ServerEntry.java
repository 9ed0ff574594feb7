/**
 * Declares no members; its instances have only Object's behaviour.
 */
class ServerEntry {
}
