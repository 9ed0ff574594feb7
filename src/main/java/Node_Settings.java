/**
 * The player's preferences: each one an option (an ActorController) made for this node.
 */
class Node_Settings {
}
