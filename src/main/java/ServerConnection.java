class ServerConnection {
}
