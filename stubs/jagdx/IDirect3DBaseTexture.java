package jagdx;

public class IDirect3DBaseTexture {
}
