/**
 * Empty class that declares no members and carries no behaviour.
 */
class GLSurface {
}
