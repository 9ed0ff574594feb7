class VoiceMixer extends AudioStream {
}
