/**
 * A filter of the item search: either a name that matching items must carry, or an inventory
 * slot they must fit.
 */
public class SearchFilter {
	protected String name;
	protected int slotIndex = -1;

	final boolean isNamed(int guard) {
		return name != null;
	}
}
