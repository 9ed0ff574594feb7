/**
 * selectedParamId starts at -1 and selectedValue at zero.
 */
final class SelectionState {
	static int selectedParamId = -1;
	static int selectedValue;
}
