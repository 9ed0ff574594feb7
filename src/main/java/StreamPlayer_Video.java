class StreamPlayer_Video {
}
