package jagdx;

public class IDirect3DTexture extends IDirect3DBaseTexture {
}
