class Node_Settings {
}
