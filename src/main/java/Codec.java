class Codec {
}
