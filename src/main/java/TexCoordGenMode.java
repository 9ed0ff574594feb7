/**
 * Declares no fields or methods, so it is used only as a type.
 */
class TexCoordGenMode {
}
