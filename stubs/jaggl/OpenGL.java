package jaggl;

public class OpenGL {
}
