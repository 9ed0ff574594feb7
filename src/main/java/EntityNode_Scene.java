class EntityNode_Scene extends Node {
}
