class NetworkRequester {
}
