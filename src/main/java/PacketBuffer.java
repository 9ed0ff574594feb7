/*
 * Reads and writes network packets on top of Buffer, running each opcode byte through an
 * IsaacCipher key stream and adding a bit-level read mode. The cipher comes from setIsaac (built
 * from a seed array) or setCipher (an existing instance). readOpcode, readBytes and writeOpcode
 * each take one key per byte, so calls must match the peer's byte order exactly. Bit reads need
 * initBitAccess first, then readBits, then finishBitAccess to put the byte position back. The
 * static methods run widget animation, item search and rectangle drawing against other client
 * state.
 */
import java.awt.Rectangle;

public class PacketBuffer extends Buffer {
    /**
     * Call counters; several methods bump theirs on entry, and some of these counters are never
     * changed here.
     */
    static int showMessageCount;
    static int getBitsRemainingCount;
    static int finishBitAccessCount;
    /**
     * Shared by every opcode and readBytes call, so the order of those calls fixes which key goes
     * with which byte.
     */
    private IsaacCipher isaac;
    static int initBitAccessCount;
    static int setCipherCount;
    static int readOpcodeCount;
    static int isBigOpcodeCount;
    static int writeOpcodeCount;
    static int readBitsCount;
    static int updateWidgetAnimationCount;
    /**
     * Absolute bit offset into buffer; it is only meaningful between initBitAccess and
     * finishBitAccess.
     */
    private int bitPos;
    static int setIsaacCount;
    static int readBytesCount;
    static ObjectDefinitionLoader objectDefinitionLoader;
    static int drawRectanglesCount;

    final void setIsaac(int[] is) {
        isaac = new IsaacCipher(is);
    }

    final void finishBitAccess() {
        // Rounds up to whole bytes, so a part-read byte is skipped: bitPos 13 gives position 2.
        position = (bitPos + 7) / 8;
    }

    /**
     * Only the widget whose id equals GLXToolkit.expectedWidgetId changes; any flag other than 68
     * also clears objectDefinitionLoader.
     */
    static final void updateWidgetAnimation(Widget widget, byte flag) {
        if (flag != 68)
            objectDefinitionLoader = null;
        updateWidgetAnimationCount++;
        if (widget.id == GLXToolkit.expectedWidgetId) {
            if (Texture.localPlayer.displayName == null) {
                widget.nameHash = 0;
                widget.time = 0;
            } else {
                widget.duration = 150;
                // The angle follows a sine of the tick count and is masked to 11 bits, so negative
                // values wrap: a sine of -0.5 gives -128, stored as 1920.
                widget.angle = 0x7ff & (int) (256.0 * Math.sin(Texture3D.tickCounter / 40.0));
                widget.time = Texture3D.tickCounter;
                widget.speed = 5;
                widget.nameHash = Node_ClanUpdate_Text.hashString(Texture.localPlayer.displayName, 65);
                Animator animator = Texture.localPlayer.movementAnimator;
                if (animator != null) {
                    // The FixedAnimator is made once and reused, copying the player's current
                    // movement animator on each call.
                    if (widget.animator == null) {
                        widget.animator = new FixedAnimator();
                    }
                    widget.animationIndex = animator.getIndex((byte) 104);
                    widget.animator.setAnimator(animator, (byte) -67);
                } else {
                    widget.animator = null;
                }
            }
        }
    }

    // Reads numBits bits, most significant first, crossing byte boundaries as needed.
    final int readBits(int numBits) {
        // With bitPos 5 and numBits 6, bytePos is 0 and bitsLeft 3. The loop adds byte 0 masked by
        // masks[3], shifted left 3. Byte 1 is then shifted right 5 and masked by masks[3] to
        // supply the low three bits.
        int bytePos = bitPos >> 3;
        int bitsLeft = -(bitPos & 7) + 8;
        bitPos += numBits;
        int value = 0;
        for (; numBits > bitsLeft; numBits -= bitsLeft, bitsLeft = 8)
            value += ((buffer[bytePos++] & UiTextRenderer.masks[bitsLeft]) << numBits - bitsLeft);
        if (numBits != bitsLeft)
            value += buffer[bytePos] >> bitsLeft + -numBits & UiTextRenderer.masks[numBits];
        else
            value += UiTextRenderer.masks[bitsLeft] & buffer[bytePos];
        return value;
    }

    final int getBitsRemaining(int bits, int check) {
        getBitsRemainingCount++;
        if (check != -13053)
            objectDefinitionLoader = null;
        // The first argument counts bytes: 10 bytes with bitPos 50 leaves 30 bits.
        return bits * 8 - bitPos;
    }

    // Opcodes of 128 and above are sent in two bytes.
    final int readOpcode() {
        int index = 0xff & buffer[position++] - this.isaac.readKey();
        if (index < 128)
            return index;
        // A first byte of 130 and a second of 5 decode to (2 << 8) + 5 = 517.
        return (0xff & buffer[position++] - this.isaac.readKey()) + (index - 128 << 8);
    }

    public static void resetBitStatics(boolean flag) {
        objectDefinitionLoader = null;
        if (!flag)
            objectDefinitionLoader = null;
    }

    final void setCipher(IsaacCipher isaac, byte b) {
        this.isaac = isaac;
        if (b == 29)
            setCipherCount++;
    }

    final void readBytes(int end, int start, byte[] dest, int offset) {
        readBytesCount++;
        // ~index > ~end is the same as index < end. It writes dest[offset + start] through
        // dest[offset + end - 1], taking one key per byte.
        for (int index = start; ~index > ~end; index++)
            dest[offset + index] = (byte) (buffer[position++] - this.isaac.readKey());
    }

    PacketBuffer(int size) {
        super(size);
    }

    final void initBitAccess() {
        initBitAccessCount++;
        bitPos = position * 8;
    }

    static final void showMessage(String text, byte flag, int value, boolean enabled, String filter) {
        showMessageCount++;
        ItemSearch.searchItems(enabled, 1, -1, filter, text, true, value);
        if (flag > -72)
            showMessage(null, (byte) -53, 51, true, null);
    }

    final boolean isBigOpcode() {
        // Decodes the next opcode byte without moving position, to tell whether readOpcode will
        // take two bytes.
        int index = buffer[position] - isaac.peekKey((byte) -18) & 0xff;
        if (index < 128)
            return false;
        return true;
    }

    final void writeOpcode(int index) {
        if (PacketSettings.isDebug)
            System.out.println(new StringBuilder("Sending packet: ").append(index).toString());
        // Only one byte is written, so indexes above 255 lose their high bits.
        buffer[position++] = (byte) (isaac.readKey() + index);
    }

    static final void drawRectangles(int i, Rectangle[] rectangles, int check) throws ToolkitException {
        drawRectanglesCount++;
        // Draws at offset 0,0 unless sortState is 1, when two other static values supply the
        // offset.
        if (ActorController.sortState != 1)
            WorldUtils.graphicsToolkit.drawRectangles(rectangles, i, 0, 0);
        else
            WorldUtils.graphicsToolkit.drawRectangles(rectangles, i, HorizontalMarginState.spareValue, ClientTables.spareCount);
        if (check <= 91)
            objectDefinitionLoader = null;
    }
}
