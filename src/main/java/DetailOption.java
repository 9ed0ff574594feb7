/**
 * Holds a per-actor option whose value lives in entityType, plus static call counters and one
 * shared packet. initialType picks 3 when the source node's capabilities support the queried flag
 * and 2 otherwise. reset sends any value outside 1..3 back to that default. addEntityNode queues a
 * timed text entity on the shared Codec list.
 */
public class DetailOption extends ActorController {
	static int updateStateCount = 0;
	static int computeStateCount = 0;
	static int addEntityCount = 0;
	static int setStateCount = 0;
	static int getStateCount = 0;
	static int getModeCount = 0;
	static int rangeCheckCount = 0;
	static IncomingPacket incomingPacket = new IncomingPacket(119, 17);
	static int resetCount = 0;

	@Override
	final int getState(int value, int check) {
		getModeCount++;
		if (check >= -74)
			return 57;
		else
			return 1;
	}

	DetailOption(Node_Settings settings) {
		super(settings);
	}

	DetailOption(int value, Node_Settings settings) {
		super(value, settings);
	}

	static final boolean isValueInRange(boolean clear, int value) {
		if (clear)
			incomingPacket = null;
		rangeCheckCount++;
		// Accepts 12 through 17 inclusive, so 12 and 17 give true and 11 or 18 give false; a true
		// clear nulls the shared packet first, whatever the value.
		if (value >= 12 && value <= 17)
			return true;
		else
			return false;
	}

	@Override
	final int initialType(int check) {
		if (check != 0)
			return -7;
		computeStateCount++;
		if (!sourceNode.getCapabilities(false).isSupported((byte) -128))
			return 2;
		else
			return 3;
	}

	@Override
	final void reset(byte check) {
		// Any value outside 1..3, such as 0 or 4, is replaced by the capability-based default of 2
		// or 3 before check is looked at.
		if (entityType < 1 || entityType > 3)
			entityType = initialType(0);
		updateStateCount++;
		if (check != -69)
			applyState(105, true);
	}

	@Override
	final void applyState(int state, boolean flag) {
		entityType = state;
		setStateCount++;
		if (!flag)
			resetCount = 68;
	}

	final int getCurrentState(int check) {
		if (check != 480102311)
			resetCount = 89;
		getStateCount++;
		return entityType;
	}

	static final void addEntityNode(int delay, String text, int plane, int x,
			int y, int height, int color, int check) {
		addEntityCount++;
		EntityNode_Text textEntity = new EntityNode_Text();
		textEntity.y = y;
		// endCycle is an absolute tick: with tickCounter at 1000 and delay 150 it becomes 1150.
		textEntity.endCycle = Texture3D.tickCounter + delay;
		textEntity.height = height;
		textEntity.x = x;
		textEntity.color = color;
		textEntity.text = text;
		textEntity.plane = plane;
		Codec.textEntities.pushTail(textEntity, 0);
		if (check != 20717)
			resetCount = -47;
	}

	public static void reset(int check) {
		incomingPacket = null;
		if (check != -31760)
			resetCount = -20;
	}
}
