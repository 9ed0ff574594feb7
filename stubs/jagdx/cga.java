package jagdx;

public class cga {
}
