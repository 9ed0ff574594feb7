class IsaacCipher {
}
