/**
 * Declares no fields or methods, so it carries no state.
 */
class ConnectionContext {
}
