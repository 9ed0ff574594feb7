public class ValueFormatter {
}
