/**
 * A component of an interface. The id holds the interface (group) in its top 16 bits and the
 * component's file in the low 16; parentId names the component it sits in (-1 at the top), and a
 * component made at run time sits in its parent's children at childIndex. Type 0 is a container,
 * 6 a model. Position and size come with their layout modes; the rest is what the per-tick
 * updates change: text, colour, sprite, font, model and its rotation and zoom, scroll, item,
 * colour and texture replacements, animation.
 *
 * A component file (decode) is this project's own format, as the code holds no decoder: opcodes,
 * each a byte and its values, ending with 0:
 *  1 type (byte): 0 container, 3 filled box (in its colour), 6 model, 8 minimap; a sprite, a text
 *    and an item are drawn on any component that names one
 *  2 place: x and y (signed shorts), then their anchors (bytes: 0 left or top, 1 centre, 2 right
 *    or bottom of the parent's box)
 *  3 size: width and height (shorts)
 *  4 parent: the file of the component it sits in, in the same interface (short)
 *  5 hidden
 *  6 colour (3 bytes, RGB)
 *  7 text (string)
 *  8 font id (short)
 *  9 sprite id (short)
 * 10 item id (short)
 * 11 scroll height (short)
 * 12 model: type (byte) and id (short)
 * 13 model rotation x and y, and zoom (shorts)
 * 14 animation id (short)
 */
public class Widget {
	// Noise volume data shared by the texture code: 16 layers of 128 by 128 texels.
	static Object primaryTexture;

	/**
	 * client.loadWidgetGroup sets this to (group << 16) + file before it decodes the file; a
	 * component not made there keeps -1.
	 */
	protected int id = -1;
	/**
	 * Layout and drawing take only the components whose parentId equals the id they are walking,
	 * so -1 marks a top-level component. Opcode 4 sets it to a component in this component's own
	 * group.
	 */
	protected int parentId = -1;
	protected Widget parentWidget;
	/**
	 * Components made at run time. Layout and drawing walk them as extra children of a container,
	 * still filtering by parentId, so each must carry the container's id.
	 */
	protected Widget[] children;
	/**
	 * Low half of the key into client.componentSettings, below the id in the high 32 bits; -1 for
	 * a component loaded from a file.
	 */
	protected int childIndex = -1;
	/**
	 * The clip slot client.layOut gives a top-level component of the root interface;
	 * ClipAnimable.rectangles at this slot holds the component's screen box.
	 */
	protected int slot;
	protected int type;
	/**
	 * Only opcode 5 sets this. A hidden component is skipped together with everything it contains,
	 * both in layout and in drawing.
	 */
	protected boolean hidden;
	/**
	 * client.getSettings falls back to this when the server has set nothing for this component.
	 */
	protected FlagsNode settings = new FlagsNode(0, -1);
	protected Object[] objectArgs;

	/**
	 * Offset from the origin of the box the component is laid out in; the drawer adds it to that
	 * origin.
	 */
	protected int x;
	protected int y;
	/**
	 * decode gives originalX and originalY the same values as x and y.
	 */
	protected int originalX;
	protected int originalY;
	protected int xMode;
	protected int yMode;
	protected int width;
	protected int height;
	protected int layoutWidth;
	protected int layoutHeight;
	protected int layoutType;
	/**
	 * Subtracted from a container's top before its children are placed, so a larger value moves
	 * the contents up.
	 */
	protected int scrollY;
	protected int scrollHeight;
	protected int visibleHeight;

	/**
	 * Empty by default; the drawer draws text only when it is non-empty and a font is set.
	 */
	protected String text = "";
	/**
	 * RGB only: the drawer ORs in the opaque alpha 0xff000000 for boxes and text.
	 */
	protected int color;
	protected int fontId = -1;
	protected int spriteId = -1;

	protected int modelType = 1;
	protected int modelId = -1;
	protected int modelRotX;
	protected int modelRotY;
	/**
	 * Stays 100 unless opcode 13 is read, just as modelType stays 1 without opcode 12.
	 */
	protected int modelZoom = 100;
	protected int rotationX;
	protected int rotationY;
	protected int rotationZ;
	protected int offsetX;
	protected int offsetY;
	protected int offsetZ;
	protected int scaleWidth;
	protected int scaleHeight;
	/**
	 * Grown together with modifiedColors, so slot i of one always pairs with slot i of the other;
	 * the texture pair below works the same way.
	 */
	protected short[] originalColors;
	protected short[] modifiedColors;
	protected short[] originalTextures;
	protected short[] modifiedTextures;

	protected int animationId = -1;
	protected int animationIndex;
	protected FixedAnimator animator;
	// The local player's head: name hash, time and the motion of its turn.
	protected long nameHash;
	protected int time;
	protected int duration;
	protected int angle;
	protected int speed;

	/**
	 * -1 means no item; any other value makes the drawer put the item's icon at the component's
	 * place.
	 */
	protected int itemId = -1;
	protected int[] itemIds;

	/** Reads this component's file (the format above); group is its interface. */
	final void decode(Buffer buffer, int group) {
		// Reads one opcode after another until a 0 byte. An opcode outside 1 to 14 reads no
		// values, so the byte after it is taken as the next opcode.
		for (int opcode = buffer.readUByte(); opcode != 0; opcode = buffer.readUByte()) {
			if (opcode == 1) {
				type = buffer.readUByte();
			} else if (opcode == 2) {
				// The offsets are signed, so a component can sit left of or above its parent's
				// origin, for example at -10.
				x = originalX = buffer.readShortSignedBE(false);
				y = originalY = buffer.readShortSignedBE(false);
				xMode = buffer.readUByte();
				yMode = buffer.readUByte();
			} else if (opcode == 3) {
				width = buffer.readUnsignedShort();
				height = buffer.readUnsignedShort();
			} else if (opcode == 4) {
				// Turns the file number into a full id in the same group: group 3 and file 7 give
				// 3 * 65536 + 7 = 196615.
				parentId = (group << 16) + buffer.readUnsignedShort();
			} else if (opcode == 5) {
				hidden = true;
			} else if (opcode == 6) {
				color = buffer.readUMedInt(2);
			} else if (opcode == 7) {
				text = buffer.readString();
			} else if (opcode == 8) {
				fontId = buffer.readUnsignedShort();
			} else if (opcode == 9) {
				spriteId = buffer.readUnsignedShort();
			} else if (opcode == 10) {
				itemId = buffer.readUnsignedShort();
			} else if (opcode == 11) {
				scrollHeight = buffer.readUnsignedShort();
			} else if (opcode == 12) {
				modelType = buffer.readUByte();
				modelId = buffer.readUnsignedShort();
			} else if (opcode == 13) {
				modelRotX = buffer.readUnsignedShort();
				modelRotY = buffer.readUnsignedShort();
				modelZoom = buffer.readUnsignedShort();
			} else if (opcode == 14) {
				animationId = buffer.readUnsignedShort();
			}
		}
	}

	/**
	 * Sets colour slot to replace original by replacement on this component's model.
	 */
	final void replaceColor(short original, int slot, int guard, short replacement) {
		// Both arrays grow to slot + 1 together. For example, length 2 and slot 4 give length 5,
		// keeping slots 0 and 1 and leaving 2 and 3 zero. A negative slot throws.
		if (originalColors == null || slot >= originalColors.length) {
			originalColors = grow(originalColors, slot + 1);
			modifiedColors = grow(modifiedColors, slot + 1);
		}
		originalColors[slot] = original;
		modifiedColors[slot] = replacement;
	}

	/**
	 * Sets texture slot to replace original by replacement on this component's model.
	 */
	final void replaceTexture(int guard, int slot, short original, short replacement) {
		if (originalTextures == null || slot >= originalTextures.length) {
			originalTextures = grow(originalTextures, slot + 1);
			modifiedTextures = grow(modifiedTextures, slot + 1);
		}
		originalTextures[slot] = original;
		modifiedTextures[slot] = replacement;
	}

	/**
	 * Returns a zeroed array of the given size with the old values copied to its front; a null
	 * array gives all zeros. Callers pass a size larger than the old length.
	 */
	private static short[] grow(short[] array, int size) {
		short[] grown = new short[size];
		if (array != null)
			System.arraycopy(array, 0, grown, 0, array.length);
		return grown;
	}
}
