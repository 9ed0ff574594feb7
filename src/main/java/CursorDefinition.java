public class CursorDefinition {
}
