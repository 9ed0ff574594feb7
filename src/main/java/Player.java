class Player extends Actor {
}
