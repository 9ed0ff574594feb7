/**
 * Type of SoundEffectLoader.cachedNode, which the code only clears; it has no members.
 */
public class CachedNode_Text {
}
