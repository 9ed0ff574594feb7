public class ScriptEvent {
}
