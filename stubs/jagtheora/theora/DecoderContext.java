package jagtheora.theora;

public class DecoderContext {
}
