public class TransitionTiming {
}
