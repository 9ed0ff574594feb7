/*
 * Holds one model definition decoded from an opcode stream and builds Model objects from it.
 * decode feeds each opcode to decodeOpcode, which fills the base model id list, the equipped model
 * ids, and paired colour and texture replacement tables. modelsReady and modelsLoaded ask
 * randomNoise.archive to load the ids; buildModel and buildEquippedModel then load them, rescale
 * older models, merge them and apply the replacements, all archive access taking a lock on
 * randomNoise.archive.
 */
import java.awt.Color;
import java.io.File;
import java.io.IOException;

public class ModelDefinition {
	
	static int modelCheckCount;
	static int defaultValue = 1408;
	static int decodeCount;
	static int readFileCount;
	static Color[] colors;
	static int equippedModelCount;
	static int buildModelCount;
	private short[] oldColors;
	static int flagCheckCount;
	private short[] newTextures;
	static int decodeStreamCount;
	private short[] newColors;
	private int[] equippedModelIds = new int[] { -1, -1, -1, -1, -1 };
	protected RandomNoise randomNoise;
	private int[] modelIds;
	static int loadedCheckCount;
	static int unusedCounter2;
	private short[] oldTextures;
	
	static {
		colors = new Color[] { new Color(9179409), new Color(16777215), new Color(16726277), new Color(16726277) };
	}
	
	/**
	 * Reads exactly i bytes from the start of the file through FileLoader.readFully; a check other
	 * than -21839 or an IOException gives null.
	 */
	static final byte[] readFileBytes(File file, int i, int check) {
		readFileCount++;
		try {
			if (check != -21839)
				return null;
			byte[] data = new byte[i];
			FileLoader.readFully(file, data, 0, i);
			return data;
		} catch (IOException ioexception) {
			return null;
		}
	}
	
	final Model buildModel(byte i) {
		buildModelCount++;
		if (modelIds == null)
			return null;
		Model[] models = new Model[modelIds.length];
		int start = 0;
		synchronized (randomNoise.archive) {
			if (i < 120)
				return null;
			for (int index = start; ~modelIds.length < ~index; index++)
				models[index] = ModelLoader.loadModel(randomNoise.archive, modelIds[index], true, 0);
		}
		for (int index = start; index < modelIds.length; index++) {
			// ~modelVersion > -14 means modelVersion < 13.
			if (~models[index].modelVersion > -14)
				models[index].scaleVertices(2, 0);
		}
		Model model;
		// ~length == -2 means exactly one model, used as is; otherwise all are merged into a new
		// Model.
		if (~models.length == -2)
			model = models[0];
		else
			model = new Model(models, models.length);
		if (model == null)
			return null;
		// Index n of each old array pairs with index n of its new array.
		if (oldColors != null) {
			for (int index = 0; oldColors.length > index; index++)
				model.replaceFaceColor(oldColors[index],
						-23406, newColors[index]);
		}
		if (newTextures != null) {
			for (int index = 0; ~newTextures.length < ~index; index++)
				model.replaceFaceTexture(oldTextures[index],
						newTextures[index], 0);
			return model;
		}
		return model;
	}
	
	/**
	 * Opcode 1 skips a byte, 2 reads a count and that many unsigned shorts, 3 reads nothing, 40
	 * and 41 read count pairs, and 60 + n stores slot n of equippedModelIds; other opcodes read
	 * nothing.
	 */
	private final void decodeOpcode(Buffer buffer, int opcode, int check) {
		if (opcode == 1)
			buffer.readUByte();
		else if (opcode == 2) {
			int count = buffer.readUByte();
			modelIds = new int[count];
			for (int index = 0; count > index; index++)
				modelIds[index] = buffer.readUnsignedShort();
		} else if (opcode != 3) {
			if (opcode == 40) {
				int count = buffer.readUByte();
				oldColors = new short[count];
				newColors = new short[count];
				for (int index = 0; index < count; index++) {
					oldColors[index] = (short) buffer.readUnsignedShort();
					newColors[index] = (short) buffer.readUnsignedShort();
				}
			} else if (opcode == 41) {
				int count = buffer.readUByte();
				oldTextures = new short[count];
				newTextures = new short[count];
				for (int index = 0; ~index > ~count; index++) {
					// Opcode 41 reads each pair new first, then old, the reverse of opcode 40.
					newTextures[index] = (short) buffer.readUnsignedShort();
					oldTextures[index] = (short) buffer.readUnsignedShort();
				}
			} else if (opcode >= 60 && opcode < 70)
				equippedModelIds[-60 + opcode]
					= buffer.readUnsignedShort();
		}
		decodeCount++;
		if (check != -1)
			colors = null;
	}
	
	/**
	 * False if TileFlagFilter.isAllowed rejects; true if flags has a 0x9000 bit or either helper
	 * matches; else true only when otherFlags has no 0x37 bit and flags has a 0x2000 bit or a
	 * helper matches. Single | and & evaluate every call.
	 */
	static final boolean isValidFlags(int flags, byte b, int otherFlags) {
		if (b <= 99)
			colors = null;
		flagCheckCount++;
		if (!TileFlagFilter.isAllowed
			(otherFlags, flags, (byte) -92))
			return false;
		if (~(0x9000 & flags) != -1
			| Node_ClanUpdate_Text.hasFlags(otherFlags, true, flags)
			| CachedFlagCheck.matches(-8, flags, otherFlags)) {
			return true;
		}
		return ~(0x37 & otherFlags) == -1
		& (~(0x2000 & flags) != -1
			| FlagRules.check
				(otherFlags, flags, 127)
			| AnimableAnimatorImpl.matchesFlags
				(-24, otherFlags, flags));
	}
	
	final boolean modelsLoaded(byte i) {
		loadedCheckCount++;
		boolean bool = true;
		if (i > -108)
			return false;
		synchronized (randomNoise.archive) {
			// The loop continues after a miss, so every equipped id gets an ensureLoaded request.
			for (int index = 0; index < 5; index++) {
				if (equippedModelIds[index] != -1 && !randomNoise.archive
					.ensureLoaded(0, 100, equippedModelIds[index]))
					bool = false;
			}
			return bool;
		}
	}
	
	final Model buildEquippedModel(int i) {
		equippedModelCount++;
		Model[] models = new Model[5];
		if (i >= -40)
			oldTextures = null;
		int count = 0;
		synchronized (randomNoise.archive) {
			for (int index = 0; index < 5; index++) {
				// ~id != 0 means id != -1; found models are packed to the front, so slots from
				// count onward stay null, which the next loop skips.
				if (~equippedModelIds[index] != 0)
					models[count++] = (ModelLoader.loadModel
						(randomNoise.archive, equippedModelIds[index], true, 0));
			}
		}
		for (int index = 0; index < 5; index++) {
			if (models[index] != null && models[index].modelVersion < 13)
				models[index].scaleVertices(2, 0);
		}
		Model model = new Model(models, count);
		if (oldColors != null) {
			for (int index = 0; index < oldColors.length; index++)
				model.replaceFaceColor(oldColors[index], -23406, newColors[index]);
		}
		if (newTextures != null) {
			for (int index = 0; ~index > ~newTextures.length; index++)
				model.replaceFaceTexture(oldTextures[index],
						newTextures[index], 0);
			return model;
		}
		return model;
	}
	
	final boolean modelsReady(byte i) {
		modelCheckCount++;
		if (modelIds == null)
			return true;
		boolean bool = true;
		synchronized (randomNoise.archive) {
			for (int index = 0; ~modelIds.length < ~index; index++) {
				if (!randomNoise.archive.ensureLoaded
					(0, 100, modelIds[index]))
					bool = false;
			}
		}
		// Throws ArithmeticException when (8 - i) / 50 is zero, that is for i from -41 to 57.
		int guard = -81 % ((8 - i) / 50);
		return bool;
	}
	
	final void decode(Buffer buffer, byte i) {
		decodeStreamCount++;
		for (;;) {
			int opcode = buffer.readUByte();
			if (~opcode == -1)
				break;
			decodeOpcode(buffer, opcode, -1);
		}
		if (i != -46)
			newTextures = null;
	}
	
	public ModelDefinition() {
	}
	
	public static void clearColors(boolean clear) {
		if (clear)
		colors = null;
	}
}
