public class HitRegionNode {
}
