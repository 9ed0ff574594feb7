/**
 * The player's variables as definitions read them to pick their current form: the varp values
 * and the varbit values the server sets. A variable never set reads 0.
 */
public class VarProvider {
	protected int[] values;
	protected int[] varbits;

	VarProvider(int[] values, int[] varbits) {
		this.values = values;
		this.varbits = varbits;
	}

	final int getVarpValue(int id, byte guard) {
		return id >= 0 && id < values.length ? values[id] : 0;
	}

	final int getVarbitValue(int id, boolean guard) {
		return id >= 0 && id < varbits.length ? varbits[id] : 0;
	}
}
