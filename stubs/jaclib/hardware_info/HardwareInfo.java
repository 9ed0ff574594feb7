/*
 * Stand-in for jaclib.hardware_info.HardwareInfo, the native library's processor query. It answers
 * from what Java can see: the processor count and the machine's memory in MiB. What Java can't see
 * (model, family, stepping and the rest) comes back 0.
 */
package jaclib.hardware_info;

import java.lang.management.ManagementFactory;

public class HardwareInfo {

	/** Seven entries: 2 processors, 3 model, 4 family, 5 stepping, 6 memory in MiB (0 and 1 unknown). */
	public static int[] getCPUInfo() {
		long memory = Runtime.getRuntime().maxMemory();
		if (ManagementFactory.getOperatingSystemMXBean() instanceof com.sun.management.OperatingSystemMXBean)
			memory = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize();
		return new int[] { 0, 0, Runtime.getRuntime().availableProcessors(), 0, 0, 0, (int) (memory >> 20) };
	}
}
