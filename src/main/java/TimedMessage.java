public class TimedMessage {
}
