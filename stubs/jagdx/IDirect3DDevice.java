package jagdx;

public class IDirect3DDevice {
}
