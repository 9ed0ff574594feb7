public class BasicGameState {
}
