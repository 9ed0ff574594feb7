/**
 * The player's variables as definitions read them to pick their current form: the varp values,
 * and the varbits cut from them by their definitions (VarStore.varLoader: the varp, then the
 * lowest and highest bit). A variable never set reads 0.
 */
public class VarProvider {
	protected int[] values;

	VarProvider(int[] values) {
		this.values = values;
	}

	final int getVarpValue(int id, byte guard) {
		// Negative or too large ids read 0 instead of throwing.
		return id >= 0 && id < values.length ? values[id] : 0;
	}

	final int getVarbitValue(int id, boolean guard) {
		GameSettings varbit = VarStore.varLoader.getDefinition((byte) -103, id);
		int bits = varbit.flagB - varbit.flagA;
		// The mask keeps bits + 1 bits from flagA. With flagA 3 and flagB 5, a varp value of 104
		// gives 104 >>> 3 = 13, then 13 & 7 = 5. For bits of 31 or more the mask is -1, because 1
		// << 32 wraps to 1 in Java.
		return getVarpValue(varbit.sizeValue, (byte) 0) >>> varbit.flagA & (bits >= 31 ? -1 : (1 << bits + 1) - 1);
	}
}
