class Npc extends Actor {
}
