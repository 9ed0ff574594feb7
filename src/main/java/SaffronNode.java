/**
 * Three settings that NodeUtil.cloneNode copies from another node and then sets.
 */
class SaffronNode {
	int first;
	int second;
	int third;

	SaffronNode() {
	}

	/**
	 * Copies the three ints by value, so later changes to either node leave the other as it was; a
	 * null source throws.
	 */
	SaffronNode(SaffronNode source) {
		this.first = source.first;
		this.second = source.second;
		this.third = source.third;
	}

	/**
	 * Overwrites all three at once, in the same order the copy constructor uses.
	 */
	final void configure(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
