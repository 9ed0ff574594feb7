/*
 * Decodes a Vorbis audio stream from Ogg packets and queues its samples, resampled to
 * AnimationState.sampleRate, on a PcmStreamNode. The first three packets are headers read into
 * vorbisInfo and vorbisComment. The last of them creates the DSP state, block, resampler and PCM
 * stream. Each later packet is synthesized, scaled into a sample chunk, resampled per channel and
 * queued. getPlaybackTime and getChannelCount read back through the PCM stream, and pumpPacket
 * frees the native objects. Static helpers add and remove ambient sound emitters for scene objects
 * and test a code against a fixed set.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.vorbis.DSPState;
import jagtheora.vorbis.VorbisBlock;
import jagtheora.vorbis.VorbisComment;
import jagtheora.vorbis.VorbisInfo;

public class VorbisStreamNode extends Node_OggStream {
    static int channelQueryCount;
    private VorbisComment vorbisComment;
    static int initCount;
    private VorbisInfo vorbisInfo = new VorbisInfo();
    static int releaseCount;
    static int packetCount3;
    private VorbisBlock vorbisBlock;
    static int playbackTimeQueryCount;
    static int codecCheckCount;
    static long formatCheckState = 0L;
    static int getAudioBufferCount;
    private int sampleCount;
    static int resetCount;
    private DSPState dspState;
    static int instanceCount;
    static int removeCount;
    private double playbackTime;
    private PcmStreamNode pcmStream;
    /**
     * Two-slot shared int array, set to null by clearScratchBuffer.
     */
    static int[] scratchBuffer = new int[2];
    private AudioResampler resampler;

    @Override
    final void decodePacket
            (OggPacket oggpacket, int dummy) {
        packetCount3++;
        // the first three packets are the Vorbis headers
        if (packetCount >= 3) {
            // A packet that fails synthesis is not fed to the DSP state, but any PCM already
            // pending is still drained below.
            if (vorbisBlock.synthesis(oggpacket) == 0)
                dspState.blockIn(vorbisBlock);
            float[][] pcm
                    = (dspState.pcmOut
                    (vorbisInfo.channels));
            playbackTime = dspState.granuleTime();
            // When the granule time is unknown, time is derived from the samples decoded so far.
            // For example, 44100 samples at 22050 Hz give 2.0 seconds.
            if (playbackTime == -1.0)
                playbackTime
                        = (float) sampleCount / vorbisInfo.rate;
            // Consumes the samples just taken from the DSP state and adds them to the running
            // sampleCount.
            dspState.read(pcm[0].length);
            sampleCount += pcm[0].length;
            CachedSampleChunk chunk
                    = (pcmStream.obtainChunk
                    (playbackTime, pcm[0].length, false));
            AbstractRenderer_Animated.scaleFloats
                    (chunk.samples, pcm, (byte) 77);
            // ~i > ~channels means i < channels, so each channel is resampled separately.
            for (int i = 0; ~i > ~vorbisInfo.channels; i++)
                chunk.samples[i]
                        = (resampler.resampleShorts
                        (true,
                                chunk.samples[i]));
            // The chunk's own samples at the output rate; the resampler's taps past them belong
            // over the next chunk (PcmStreamNode.queueChunk).
            chunk.length = resampler.scaleLength((byte) -39, pcm[0].length);
            pcmStream.queueChunk(chunk, false);
        } else {
            int i = (vorbisInfo.headerIn
                    (vorbisComment, oggpacket));
            // ~i > -1 means i < 0, which marks an error.
            if (~i > -1)
                throw new IllegalStateException(String.valueOf(i));
            // The third header (packetCount 2) completes vorbisInfo, so decoding objects are
            // created only here. Only mono or stereo is accepted.
            if (packetCount == 2) {
                if (vorbisInfo.channels > 2
                        || vorbisInfo.channels < 1)
                    throw new RuntimeException(String.valueOf
                            (vorbisInfo.channels));
                dspState = new DSPState(vorbisInfo);
                vorbisBlock = new VorbisBlock(dspState);
                resampler
                        = new AudioResampler(vorbisInfo.rate,
                        AnimationState.sampleRate);
                pcmStream
                        = new PcmStreamNode(vorbisInfo.channels);
            }
        }
        if (dummy < 53)
            decodePacket(null, -68);
    }

    /**
     * Returns the PCM stream, which is null until the headers end. Any dummy above -30 also drops
     * vorbisComment.
     */
    final PcmStreamNode getAudioBuffer(int dummy) {
        getAudioBufferCount++;
        if (dummy > -30)
            vorbisComment = null;
        return pcmStream;
    }

    VorbisStreamNode(OggStreamState oggstreamstate) {
        super(oggstreamstate);
        vorbisComment = new VorbisComment();
    }

    /**
     * True for 60, 45, 47, 17, 9, 1008 and 48. For any code outside the first six, a dummy of 120
     * or less also sets formatCheckState to -128, including for 48.
     */
    static final boolean
    isKnownFormat(int i, byte dummy) {
        codecCheckCount++;
        if (i != 60 && i != 45 && i != 47 && i != 17 && i != 9
                && i != 1008) {
            if (dummy <= 120)
                formatCheckState = -128L;
            if (i == 48)
                return true;
            return false;
        }
        return true;
    }

    @Override
    final void pumpPacket(int dummy) {
        if (vorbisBlock != null)
            vorbisBlock.a();
        releaseCount++;
        if (dspState != null)
            dspState.a();
        if (dummy <= 83)
            vorbisInfo = null;
        vorbisComment.a();
        vorbisInfo.a();
        if (pcmStream != null)
            pcmStream.release(-82);
    }

    static final void removeObjectNodes
            (ObjectDefinition definition, int mapLevel, int mapx, int mapz,
             byte dummy) {
        removeCount++;
        // (dummy + 36) / 44 is zero for dummy from -79 to 7, so those values throw
        // ArithmeticException.
        int divisorCheck = 12 / ((dummy - -36) / 44);
        for (Node_SoundEmitter soundNode
                = ((Node_SoundEmitter)
                Node_Linked_Sounds.emitters.getNextNode((byte) -84));
             soundNode != null;
             soundNode
                     = (Node_SoundEmitter)
                     Node_Linked_Sounds.emitters.getPreviousCursor((byte) 109)) {
            // ~a == ~b is a == b. The tile is compared in scene units (x << 9) against the
            // emitter's origin, together with level and definition key.
            if (soundNode.level == mapLevel
                    && ~(mapx << 9) == ~soundNode.minX
                    && ~(mapz << 9) == ~soundNode.minY
                    && (soundNode.definition.definitionKey
                    == definition.definitionKey)) {
                if (soundNode.stream != null) {
                    CacheState.soundMixer.removeStream
                            (soundNode.stream);
                    soundNode.stream = null;
                }
                if (soundNode.secondaryStream != null) {
                    CacheState.soundMixer.removeStream
                            (soundNode.secondaryStream);
                    soundNode.secondaryStream = null;
                }
                soundNode.unlink(1976);
                // Only the first matching emitter is removed, after both of its streams have left
                // the mixer.
                break;
            }
        }
    }

    /**
     * Gives an object put in the scene (SceneRenderer.drawTileLayer at the scene load, the zone
     * packets' PoolCounts.updateObject) its sound emitter when its definition has an ambient sound
     * (hasActions): the area of its tiles in scene units, turned as the object is. Its streams
     * play in VisibilityOption.updateEntityDisplay (Node_SoundUpdater) and leave with it
     * (removeObjectNodes).
     */
    static final void addObjectNode(ObjectDefinition definition, int level, int x, int z, int rotation) {
        if (!definition.hasActions(-165))
            return;
        Node_SoundEmitter soundNode = new Node_SoundEmitter();
        soundNode.definition = definition;
        soundNode.level = level;
        soundNode.minX = x << 9;
        // Odd rotations swap size and depth. Since << binds looser than +, this is (x + size) <<
        // 9; for example, x 10 and size 2 give 5120..6144.
        soundNode.maxX = x + ((rotation & 1) == 0 ? definition.modelSize : definition.modelDepth) << 9;
        soundNode.minY = z << 9;
        soundNode.maxY = z + ((rotation & 1) == 0 ? definition.modelDepth : definition.modelSize) << 9;
        // Its definition gives no volume: full, as a frame sound's without a volume table.
        soundNode.volume = 255;
        Node_Linked_Sounds.emitters.pushTail(soundNode, 0);
    }

    public static void clearScratchBuffer(boolean bool) {
        scratchBuffer = null;
        if (!bool)
            clearScratchBuffer(false);
    }

    /**
     * Any dummy other than -50 also drops resampler.
     */
    final double getPlaybackTime(byte dummy) {
        playbackTimeQueryCount++;
        if (dummy != -50)
            resampler = null;
        double d = playbackTime;
        // Prefers the PCM stream's time and falls back to the last decoded time when that is
        // negative. The result is then shifted back by 256 output samples, about 0.0116 s at 22050
        // Hz.
        if (pcmStream != null) {
            d = pcmStream.getPlaybackTime(dummy - 67);
            if (d < 0.0)
                d = playbackTime;
        }
        return -(256.0F / AnimationState.sampleRate) + d;
    }

    /**
     * Returns the PCM stream's pending count, or 0 before the stream exists. Any dummy below 22
     * returns 43.
     */
    final int getChannelCount(byte dummy) {
        channelQueryCount++;
        if (dummy < 22)
            return 43;
        if (pcmStream == null)
            return 0;
        return pcmStream.getPendingCount(-117);
    }
}
