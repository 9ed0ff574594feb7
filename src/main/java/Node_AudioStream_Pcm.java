class Node_AudioStream_Pcm extends AudioStream {
}
