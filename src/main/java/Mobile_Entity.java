class Mobile_Entity {
}
