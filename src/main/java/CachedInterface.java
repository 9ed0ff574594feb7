/**
 * Element type of Buffer.interfaceCache, which the code only allocates and clears; no members.
 */
public class CachedInterface {
}
