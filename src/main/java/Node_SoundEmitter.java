class Node_SoundEmitter extends Node {
}
