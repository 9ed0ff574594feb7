/*
 * Stand-in for jaclib.memory.Source, the native memory library's readable block of memory: anything
 * whose bytes a device can be handed by address (see Buffer for how addresses work here).
 */
package jaclib.memory;

public interface Source {

	long getAddress();
}
