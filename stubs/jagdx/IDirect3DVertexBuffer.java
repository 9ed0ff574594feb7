package jagdx;

public class IDirect3DVertexBuffer {
}
