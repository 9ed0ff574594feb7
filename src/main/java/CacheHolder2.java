/**
 * Declares nothing: no fields, no methods and no constructor of its own.
 */
class CacheHolder2 {
}
