package jagdx;

public class VertexElementCollection {
}
