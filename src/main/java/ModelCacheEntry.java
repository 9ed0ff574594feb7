/**
 * Declares a class with no fields or methods of its own.
 */
public class ModelCacheEntry {
   // Slot type of Mobile_Animated.modelCache; no file reads a slot.
}
