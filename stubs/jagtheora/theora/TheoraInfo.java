package jagtheora.theora;

public class TheoraInfo {
}
