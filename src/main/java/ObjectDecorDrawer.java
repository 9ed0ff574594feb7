class ObjectDecorDrawer {
}
