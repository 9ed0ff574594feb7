public class Node_MapMarker {
}
