public class MapMarkerNode {
}
