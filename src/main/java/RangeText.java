public class RangeText {
}
