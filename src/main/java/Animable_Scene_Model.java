class Animable_Scene_Model extends Animable {
}
