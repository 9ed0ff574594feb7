class RequestNode {
}
