class SignLink {
}
