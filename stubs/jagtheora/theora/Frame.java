package jagtheora.theora;

public class Frame {
}
