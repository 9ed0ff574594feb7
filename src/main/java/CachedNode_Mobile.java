class CachedNode_Mobile extends Node {
}
