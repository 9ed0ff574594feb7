package jaclib.hardware_info;

public class HardwareInfo {
}
