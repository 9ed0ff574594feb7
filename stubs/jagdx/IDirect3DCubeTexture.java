package jagdx;

public class IDirect3DCubeTexture extends IDirect3DBaseTexture {
}
