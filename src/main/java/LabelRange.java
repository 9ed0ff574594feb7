public class LabelRange {
}
