/**
 * Declares nothing beyond what every Object already has.
 */
class SharedResource {
}
