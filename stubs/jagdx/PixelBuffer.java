package jagdx;

public class PixelBuffer {
}
