/*
 * Decodes a Theora video stream packet by packet with the jagtheora bindings and exposes the
 * latest picture as a GLSprite. decodePacket feeds packets to setupInfo until the headers end. It
 * then creates the decoder context, granule position and a frame sized from theoraInfo. Later
 * packets update frameTime and lastPacketTime and decode into frame, setting frameUpdated, so
 * getFrameSprite rebuilds the sprite only after a new picture. pumpPacket frees the native
 * objects. The file also holds a string hash, a connection-reset helper and a menu label drawer.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.theora.DecoderContext;
import jagtheora.theora.Frame;
import jagtheora.theora.GranulePos;
import jagtheora.theora.SetupInfo;
import jagtheora.theora.TheoraComment;
import jagtheora.theora.TheoraInfo;

public class TheoraStreamNode extends Node_OggStream {
    static int renderCount;
    private DecoderContext decoderContext;
    /**
     * Stream time of the last data packet's granule position, from granuleTime.
     */
    private double frameTime;
    static int getLastTimeCount;
    static int packetCount2;
    static int isReadyCount;
    private int maxPostLevel;
    /**
     * Requested post-processing level. It is kept as given before the headers are decoded, then
     * clamped.
     */
    private int postLevel;
    static int setLevelCount;
    static int queueCommandCount;
    private SetupInfo setupInfo = new SetupInfo();
    private TheoraInfo theoraInfo = new TheoraInfo();
    static int releaseCount;
    static int getFrameTimeCount;
    static int drawLabelCount;
    private TheoraComment theoraComment = new TheoraComment();
    private Frame frame;
    private GranulePos granulePos;
    static int getFrameRateCount;
    private boolean headersDecoded;
    /**
     * When set, only key-frame packets are decoded into frame.
     */
    private boolean keyFramesOnly;
    /**
     * Clock.now taken when the last data packet arrived.
     */
    private long lastPacketTime;
    static int hashNameCount;
    private GLSprite sprite;
    /**
     * While set, data packets that are not key frames update timing and are then skipped.
     */
    private boolean awaitingKeyFrame;
    private boolean frameUpdated;

    /**
     * A true argument returns a constant instead of frameTime and does not count the call.
     */
    final double getFrameTime(boolean bool) {
        if (bool)
            return 0.038255533362869396;
        getFrameTimeCount++;
        return frameTime;
    }

    /**
     * Stores the requested level, and a false bool also drops frame. Only once the headers are
     * decoded is the level clamped to 0..maxPostLevel and passed to the decoder; for example, a
     * request of 9 with a maximum of 6 applies 6. Before that, decodePacket reapplies the stored
     * value.
     */
    private final void applyPostProcessingLevel
    (int postProcessingLevel, boolean bool) {
        setLevelCount++;
        postLevel = postProcessingLevel;
        if (!bool)
            frame = null;
        if (headersDecoded) {
            if (maxPostLevel < postLevel)
                postLevel = maxPostLevel;
            if (postLevel < 0)
                postLevel = 0;
            this.decoderContext.setPostProcessingLevel(postLevel);
        }
    }

    /**
     * Any dummy above -97 returns -76 without reading string. Otherwise it returns a base-31
     * polynomial hash over all chars in a long: "ab" gives 97 * 31 + 98 = 3105, and an empty
     * string gives 0.
     */
    final static long hashName(String string, byte dummy) {
        hashNameCount++;
        if (dummy > -97)
            return -76L;
        int i = string.length();
        long l = 0L;
        for (int index = 0; ~index > ~i; index++) {
            // equivalent to l * 31 + c
            l = -l
                    + ((l << 5) - -(long) string.charAt(index));
        }
        return l;
    }

    @Override
    final void pumpPacket(int dummy) {
        if (frame != null)
            frame.a();
        releaseCount++;
        if (decoderContext != null) {
            decoderContext.a();
            decoderContext = null;
        }
        // Any dummy below 83 also resets the connection through queueCommand.
        if (dummy < 83)
            queueCommand(-119, 8, true);
        if (granulePos != null) {
            granulePos.a();
            granulePos = null;
        }
        theoraInfo.a();
        theoraComment.a();
        setupInfo.a();
    }

    final long getLastTime(byte dummy) {
        getLastTimeCount++;
        // Any dummy other than -28 reapplies level -98, which also clamps it to 0 once headers are
        // known.
        if (dummy != -28)
            applyPostProcessingLevel(-98, true);
        return lastPacketTime;
    }

    @Override
    final void decodePacket(OggPacket oggpacket, int i) {
        packetCount2++;
        if (!headersDecoded) {
            int headerResult = setupInfo.decodeHeader(theoraInfo,
                    theoraComment, oggpacket);
            // ~headerResult != -1 means headerResult != 0. A positive result leaves headersDecoded
            // false, so the next packet is read as a header too. A negative result is thrown as an
            // error, and 0 ends the header phase.
            if (~headerResult != -1) {
                if (headerResult < 0)
                    throw new IllegalStateException(String.valueOf(headerResult));
            } else {
                headersDecoded = true;
                // Pictures larger than 2048 by 1024 are rejected before any decoder, granule or
                // frame object is allocated.
                if (theoraInfo.frameWidth > 2048
                        || theoraInfo.frameHeight > 1024)
                    throw new IllegalStateException();
                decoderContext
                        = new
                        DecoderContext(theoraInfo, setupInfo);
                granulePos = new GranulePos();
                frame
                        = new Frame(theoraInfo.frameWidth,
                        theoraInfo.frameHeight);
                maxPostLevel
                        = decoderContext.getMaxPostProcessingLevel();
                // Reapplies the level requested before the headers, now that maxPostLevel is
                // known.
                applyPostProcessingLevel(postLevel, true);
            }
        } else {
            lastPacketTime = Clock.now(14080);
            int result
                    = decoderContext.decodePacketIn(oggpacket,
                    granulePos);
            if (result < 0)
                throw new IllegalStateException(String.valueOf(result));
            // Granule timing is updated before the key-frame checks, so frameTime keeps advancing
            // even for skipped packets.
            decoderContext.granuleFrame(granulePos);
            frameTime
                    = decoderContext.granuleTime(granulePos);
            if (awaitingKeyFrame) {
                boolean bool = (oggpacket.isKeyFrame() == 1);
                if (!bool)
                    return;
                awaitingKeyFrame = false;
            }
            if (!keyFramesOnly || oggpacket.isKeyFrame() == 1) {
                // Any non-zero result from decodeFrame throws, and frameUpdated is left unchanged.
                if (~decoderContext.decodeFrame
                        (frame)
                        != -1)
                    throw new IllegalStateException(String.valueOf
                            (result));
                frameUpdated = true;
            }
        }
        if (i <= 53)
            getFrameSprite(null, 21);
    }

    /**
     * Reports whether the header phase has ended, but only when called with 0.
     */
    final boolean isReady(int i) {
        isReadyCount++;
        if (i != 0)
            return false;
        return headersDecoded;
    }

    /**
     * Resets the connection with value and bool, using the loading text at index i - 2620. Any i
     * other than 2744 then calls hashName with dummy 45, which returns at once without reading its
     * null string.
     */
    final static void queueCommand(int i, int value, boolean bool) {
        queueCommandCount++;
        // The status text of the reset is read as the loading text (a choice: no other text fits).
        ObjectLoader.resetConnection
                (value,
                        (LocalizedText.loadingText.get
                                (LanguageSettings.collator,
                                        i - 2620)),
                        bool, -119);
        if (i != 2744)
            hashName(null, (byte) 45);
    }

    final float getFrameRate(byte dummy) {
        // (dummy + 36) / 58 is zero for dummy from -93 to 21, so those values throw
        // ArithmeticException.
        int i = -105 % ((dummy - -36) / 58);
        getFrameRateCount++;
        // Returns numerator over denominator as a float, for example 30000 / 1001 ≈ 29.97. It
        // returns 0 before the headers or when theoraInfo.b() is true.
        if (headersDecoded && !theoraInfo.b())
            return ((float) theoraInfo.fpsNumerator
                    / (float) theoraInfo.fpsDenominator);
        return 0.0F;
    }

    /**
     * Returns null while there is no frame, that is, before the headers end. The last sprite is
     * reused until a new picture has been decoded.
     */
    final GLSprite getFrameSprite(GraphicsToolkit toolkit, int id) {
        renderCount++;
        if (frame == null)
            return null;
        if (!frameUpdated && sprite != null)
            return sprite;
        // The picture is frame.b wide and frame.a high, id the offset into its pixels.
        sprite = (toolkit.createSprite
                ((byte) 0, frame.a,
                        frame.b, frame.b,
                        id, frame.pixels));
        frameUpdated = false;
        return sprite;
    }

    TheoraStreamNode(OggStreamState oggstreamstate) {
        super(oggstreamstate);
    }

    static final void drawLabel
    (int mouseX, int primary, int dummy, int secondary, int check,
     GraphicsToolkit gfxToolkit, int spare, int y, int width,
     MenuEntryCachedNode cachedlabel, int x, int mouseY) {
        // ~mouseX < ~x means mouseX > x. The hover box spans x..x+width and, for y 100, mouseY
        // 88..102; inside it, a visible label takes the secondary colour.
        if (~mouseX < ~x && x + width > mouseX
                && (mouseY > -13 + y) && mouseY < y + 3
                && cachedlabel.visible)
            primary = secondary;
        drawLabelCount++;
        int[] iconIds = null;
        // Chooses where the icon ids come from. A known sizeB uses the item whose id is timeStamp.
        // A heightValue other than -1 uses that item. An npc action uses the npc found by
        // timeStamp, and a special code uses an object.
        if (!(VorbisStreamNode.isKnownFormat
                (cachedlabel.sizeB, (byte) 127))) {
            if (cachedlabel.heightValue == -1) {
                if (!NpcActions.isNpcAction(cachedlabel.sizeB, (byte) -80)) {
                    if (FloatAudioRotation.isSpecialCode
                            (-127, cachedlabel.sizeB)) {
                        ObjectDefinition objectDef
                                = (PacketBuffer.objectDefinitionLoader.getObjectDefinition
                                ((int) (2147483647L
                                        & (cachedlabel.timeStamp) >>> 32),
                                        -101));
                        // The morphed definition can be null, which the next check handles.
                        if (objectDef.morphIds != null)
                            objectDef
                                    = objectDef.getMorphedDefinition
                                    (GameState.varProvider, -1);
                        if (objectDef != null)
                            iconIds = objectDef.extraIds;
                    }
                } else {
                    NpcNode npcNode
                            = (NpcNode) NpcTableHolder.npcTable
                            .get((int) (cachedlabel.timeStamp),
                                    true);
                    if (npcNode != null) {
                        Npc npc = npcNode.linkedNpc;
                        NpcDefinition npcDef = npc.definition;
                        if (npcDef.morphIds != null)
                            npcDef = (npcDef.getMorphedDefinition
                                    ((byte) -118,
                                            GameState.varProvider));
                        if (npcDef != null)
                            iconIds = npcDef.iconIds;
                    }
                }
            } else
                iconIds = (StandardSprite.itemLoader.getItemDefinition
                        (-11, cachedlabel.heightValue)).extraModelIds;
        } else
            iconIds = (StandardSprite.itemLoader.getItemDefinition
                    (-11, (int) cachedlabel.timeStamp)).extraModelIds;
        String string = LabelText.build(-11382, cachedlabel);
        if (iconIds != null)
            string
                    = new StringBuilder().append(string).append
                    (GraphicsBuffer.buildImageTags(iconIds, 47)).toString();
        if (check <= 62)
            queueCommand(91, -97, true);
        Fonts.labelFont.drawText
                (string, y, GraphicsToolkit.iconSprites, x + 3, 0,
                        (byte) -76, primary, IconLayout.iconOffsets);
        // The marker is placed 5 pixels past the text's width in SpriteFonts.font and 12 pixels
        // above y.
        if (cachedlabel.enabled)
            MenuSprites.markerSprite.draw
                    (5 + x
                                    + (SpriteFonts.font.stringWidth
                                    (true, string)),
                            -12 + y);
    }
}
