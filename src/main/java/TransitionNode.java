/**
 * The node a scene transition leaves pending while the next one loads.
 */
public class TransitionNode extends Node {
}
