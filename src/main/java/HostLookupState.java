/**
 * Holds the one pending host lookup in a static field, null until one is started.
 */
public class HostLookupState {
   // The running host lookup of the current server; its result is reported to the server.
   static HostLookup pendingLookup;
}
