/**
 * Insertion sort that keeps a short id array aligned with its String names, ordered by
 * String.compareTo.
 */
final class ResultSorter {

	/** Sorts ids by names, both arrays in step, names in ascending order. */
	static final void sortResults(short[] ids, String[] names, boolean guard) {
		for (int i = 1; i < names.length; i++) {
			String name = names[i];
			short id = ids[i];
			int j = i - 1;
			// Strict greater-than keeps equal names in input order: names [b, a] with ids [2, 1]
			// end as [a, b] and [1, 2]. ids must be at least as long as names, and a null name
			// throws.
			while (j >= 0 && names[j].compareTo(name) > 0) {
				names[j + 1] = names[j];
				ids[j + 1] = ids[j];
				j--;
			}
			names[j + 1] = name;
			ids[j + 1] = id;
		}
	}
}
