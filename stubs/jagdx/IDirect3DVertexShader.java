package jagdx;

public class IDirect3DVertexShader {
}
