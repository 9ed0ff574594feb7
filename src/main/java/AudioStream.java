abstract class AudioStream extends Node {
}
