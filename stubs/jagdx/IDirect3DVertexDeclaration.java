package jagdx;

public class IDirect3DVertexDeclaration {
}
