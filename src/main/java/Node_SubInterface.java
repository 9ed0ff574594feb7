public class Node_SubInterface {
}
