class EntityNode_Text {
}
