class EntityNodeSlot {
}
