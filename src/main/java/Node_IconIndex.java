public class Node_IconIndex {
}
