/**
 * Something drawn with a state and a fill percentage (a health bar over an actor).
 */
public interface StateProvider {

	HealthState getState(int guard);

	/**
	 * The fill amount that goes with the state from getState.
	 */
	int getPercent(int guard);
}
