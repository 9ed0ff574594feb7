/**
 * Holds one shared int counter, zero at class load, with no logic here.
 */
class EntityCounterNode {
	static int count;
}
