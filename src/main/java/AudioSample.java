class AudioSample extends Node {
}
