public class LocalizedText {
}
