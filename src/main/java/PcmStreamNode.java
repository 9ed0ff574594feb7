class PcmStreamNode extends AudioStream {
}
