/**
 * Renders MIDI sequences as audio. fill and skip render the voice mixer in blocks that end at each
 * event time, then let processEvents apply every event due at that tick. handleEvent decodes each
 * packed event either into per-channel controller state, held in sixteen-entry arrays, or into
 * noteOn and noteOff. Those create MidiNote voices from loaded patches and track them in
 * activeVoices and in the exclusive-group table sustainedNotes. processVoice advances each voice's
 * portamento, vibrato, decay, volume and release envelopes, using computeRate, computeVolume and
 * computePan to turn channel and note state into stream rate, gain and pan, while loadPatches
 * fills the patch table and loadSequence, playFrom and stop reset channel state before a new
 * sequence starts.
 */
public class MidiSynthesizer extends AudioStream
{
    /**
     * Static counters shared by all instances, each incremented on calls to the method it is named
     * after.
     */
    static int volumeCallCount;
    static int panCallCount;
    static int programChangeCallCount;
    static int rateControlCallCount;
    static int loadPatchesCallCount;
    static int pitchWheelCallCount;
    static int rateCallCount;
    static int stopVoicesCallCount;
    static int masterVolumeGetCallCount;
    static int noteOnCallCount;
    static int playCallCount;
    static int resetHoldsCallCount;
    static int polyPressureCallCount;
    static int loadSequenceCallCount;
    static int channelVolumeCallCount;
    static int handleEventCallCount;
    /**
     * Drawn once when the class is initialised, from Math.random scaled to below 1e10.
     */
    static long randomSeed = (long) (Math.random() * 9.999999999E09);
    static int clearPatchSamplesCallCount;
    static int setChannelProgramCallCount;
    static int stopCallCount;
    static int mixLevelCallCount;
    static int playFromCallCount;
    static int defaultProgramCallCount;
    static int fillCallCount;
    static int[] scratchInts = new int[1];
    static int skipCallCount;
    static int clearPatchesCallCount;
    static int processEventsCallCount;
    static int voiceFreedCallCount;
    static int firstChildCallCount;
    static int noteOffCallCount;
    static int clearSequenceCallCount;
    static int dispatchMessageCallCount;
    static int sampleOffsetCallCount;
    static SharedResource sharedResource;
    static int processVoiceCallCount;
    static int setMasterVolumeCallCount;
    static int unheldNotesCallCount;
    static int releaseNotesCallCount;
    static int resetControllersCallCount;
    static int fastForwardCallCount;
    static int nextChildCallCount;
    static int isPlayingCallCount;
    static int channelPressureCallCount;
    static int resetCallCount;
    static FrameRenderer audioResamplerStub = new FrameRenderer(12, 0, 1, 0);

    /**
     * Channel pan as a 14-bit value set by controllers 10 and 42; reset puts it at 8192, the point
     * where computePan passes the note's own pan through.
     */
    private int[] channelPan;

    /**
     * Bank offset added to the program number at program change (status 192): controller 0 fills
     * bits 14 to 20 and controller 32 bits 7 to 13, so bits 0 to 6 stay free for the program.
     */
    private int[] channelBanks;

    // Rate multiplier derived from controllers 17 and 49 for each channel.
    protected int[] pitchBendFrequency;

    // The MIDI channel's modulation wheel value.
    private int[] channelModWheel;

    // The program currently selected on each channel.
    private int[] channelPrograms;

    /**
     * Per-channel output scale applied last in computeVolume: 256 leaves the volume unchanged, and
     * 0 makes computeVolume return 0 at once; both constructors start every channel at 256.
     */
    private int[] channelVolumes;

    /**
     * Channel volume controller value (7 and 39), reset to 12800, which is 100 in the upper seven
     * bits.
     */
    private int[] channelVolumeLevels;

    /*
    MIDI RPN (Registered Parameter Number) for each channel.
    Data entry only changes the pitch bend range while this is 16384.
     */
    private int[] channelRpnValues;

    // Channel's flags: 1 sustain, 2 portamento, 4 sostenuto.
    protected int[] channelFlags;

    /**
     * Expression controller value (11 and 43), reset to 16383; computeVolume multiplies it with
     * the volume level before squaring.
     */
    private int[] channelExpression;

    /**
     * Multiplied by the sequence division and divided by the output sample rate in fill and skip
     * to get the sequence time covered by each output sample.
     */
    private int tempo = 1000000;

    // Program restored on each channel when the synthesizer is reset.
    private int[] channelProgram;

    // Sample start offset per channel, set by controllers 16 and 48.
    protected int[] channelGains;

    // Notes currently held, indexed by channel and key.
    private MidiNote[][] activeVoices = new MidiNote[16][128];

    /**
     * Pitch wheel position, 0 to 16383, with 8192 as no bend; computeRate scales its distance from
     * 8192 by the bend range.
     */
    private int[] channelPitchWheel;

    // Portamento time per channel, set by controllers 5 and 37.
    private int[] channelPitchBend = new int[16];

    // Latest note of each exclusive group, indexed by channel and group.
    private MidiNote[][] sustainedNotes;

    //The master volume!
    private int masterVolume = 256;

    /**
     * Mixer whose notes list holds every live MidiNote and whose releaseMixer takes streams still
     * fading after their note drops them; firstChild exposes it as this stream's only child.
     */
    private VoiceMixer output;

    //Per-channel pitch bend range
    private int[] channelPitchBendRanges;

    // Loaded patches, keyed by program.
    private HashTable samples;

    /**
     * Sequence being played; while isLoaded is true, fill and skip stop at each event boundary.
     */
    private MidiSequence midiSequence;
    /**
     * Playback position in sequence time, the units tickToTime returns; fill and skip advance it
     * by timePerSample for each output sample.
     */
    private long sampleCursor;
    /**
     * Track holding the next event to read, or -1 while the next stop is the loopEndTick boundary
     * set in processEvents.
     */
    private int currentEventIndex;
    /**
     * Tick and sequence time of the next event group; processing runs once sampleCursor reaches
     * nextEventTime.
     */
    private int currentEventTick;
    private long nextEventTime;
    /**
     * Whether the sequence restarts when all tracks end, unless they end at tick 0.
     */
    private boolean looping;
    /**
     * Passed as stopImmediately to loadSequence when processEvents switches to pendingSequence.
     */
    private boolean releaseVoicesOnStop;
    /**
     * Sequence to switch to when playback reaches loopEndTick or every track ends; clearSequence
     * drops it.
     */
    private MidiSong pendingSequence;
    private int loopEndTick;

    // Value of controllers 17 and 49 for each channel.
    private int[] channelRateControl;

    private final int computeVolume(MidiNote note, int guard)
    {
        volumeCallCount++;
        if (channelVolumes[note.channel] == 0)
            return 0;
        NoteEnvelope envelope = note.envelope;
        // Expression times volume level is scaled down, then squared. With the reset values 16383
        // and 12800, (16383 × 12800 + 4096) >> 13 gives 25598, and the next line gives (16384 +
        // 25598 × 25598) >> 15 = 19997.
        int volume = channelExpression[note.channel] * channelVolumeLevels[note.channel] - -4096 >> 13;
        volume = 16384 + volume * volume >> 15;
        // note.volume scales with 32768 as unity, masterVolume below with 256 as unity, then
        // channelVolumes also with 256 as unity; each step adds half the divisor so the shift
        // rounds.
        volume = volume * note.volume + 16384 >> 15;
        if (guard != -11858)
            channelBanks = null;
        volume = masterVolume * volume - -128 >> 8;
        volume = 128 + channelVolumes[note.channel] * volume >> 8;
        // Exponential decay: the volume halves each time decayPosition × decayRate grows by 51200,
        // since 1.953125e-05 is 1/51200. processVoice ends the note at 819200, which is sixteen
        // halvings.
        if (envelope.decayRate > 0)
            volume = (int) (0.5 + Math.pow(0.5, 1.953125e-05 * note.decayPosition * envelope.decayRate) * volume);
        // The volume envelope is a flat array of position and level pairs, with positions stored
        // as one byte and scaled by 256. envelopeIndex points at the current pair, and
        // processVoice moves it forward. Between pairs the level is interpolated linearly toward
        // the next pair's level; on the last pair it is held.
        if (envelope.volumeEnvelope != null)
        {
            int position = note.envelopePosition;
            int level = envelope.volumeEnvelope[1 + note.envelopeIndex];
            // ~a > ~b means a < b, so interpolation happens only while a following pair exists.
            if (~note.envelopeIndex > ~(-2 + envelope.volumeEnvelope.length))
            {
                int start = (0xff & envelope.volumeEnvelope[note.envelopeIndex]) << 8;
                int end = envelope.volumeEnvelope[2 + note.envelopeIndex] << 8 & 0xff00;
                level += (-level + envelope.volumeEnvelope[3 + note.envelopeIndex]) * (position - start) / (-start + end);
            }
            // A level of 64 leaves the volume unchanged; level 32 halves it.
            volume = 32 + volume * level >> 6;
        }
        // The release envelope is read the same way, but only once releasePosition exceeds 0, that
        // is, after processVoice has advanced it past the 0 that noteOff sets.
        if (note.releasePosition > 0 && envelope.releaseEnvelope != null)
        {
            int position = note.releasePosition;
            int level = envelope.releaseEnvelope[1 + note.releaseIndex];
            if (envelope.releaseEnvelope.length - 2 > note.releaseIndex)
            {
                int start = 0xff00 & envelope.releaseEnvelope[note.releaseIndex] << 8;
                int end = (0xff & envelope.releaseEnvelope[2 + note.releaseIndex]) << 8;
                level += (position + -start) * (-level + envelope.releaseEnvelope[note.releaseIndex - -3]) / (end + -start);
            }
            volume = 32 + level * volume >> 6;
        }
        return volume;
    }

    public static void releaseStatics(int guard)
    {
        // Any nonzero argument runs the same clearing once more through a recursive call before
        // clearing the three static references.
        if (guard != 0)
            releaseStatics(-127);
        audioResamplerStub = null;
        sharedResource = null;
        scratchInts = null;
    }

    final synchronized void stop(int guard)
    {
        stopCallCount++;
        int check = -92 % ((1 - guard) / 52);
        // Drops the sequence and any pending one, then resets channels with stopImmediately true,
        // so sounding voices fade out and are unlinked instead of entering their release
        // envelopes.
        clearSequence(true, (byte) 65);
    }

    private final void setRateControl(int value, int channel, int guard)
    {
        rateControlCallCount++;
        int check = 103 / ((-32 - guard) / 38);
        channelRateControl[channel] = value;
        // Maps the 14-bit value to an exponential multiplier. For the reset value 8192 the
        // exponent is 8192 × 0.00054931640625 = 4.5, giving round(2097152 × 2^4.5) ≈ 47453133;
        // value 0 gives 2097152.
        pitchBendFrequency[channel] = (int) (0.5 + 2.097152E06 * Math.pow(2.0, value * 0.00054931640625));
    }

    private final void setDefaultProgram(int mask, int program, int channel)
    {
        defaultProgramCallCount++;
        // channelProgram is what reset restores. The bank is the mask combined with the program
        // through ArrayUtils.bitAnd, and changeProgram then applies the program at once.
        channelProgram[channel] = program;
        channelBanks[channel] = ArrayUtils.bitAnd(mask, program);
        changeProgram(program, channel, 0);
    }

    private final int computeRate(MidiNote note, int guard)
    {
        if (guard > -125)
            return 106;
        rateCallCount++;
        // Starts from the note's pitch, 256 units per key, plus the part of the portamento offset
        // still remaining. portamentoRemaining runs from 4096 down to 0, so the full offset
        // applies at the start of a glide and none at its end.
        int pitch = note.pitch + (note.portamentoOffset * note.portamentoRemaining >> 12);
        // Pitch wheel: the bend range times the wheel's distance from 8192, shifted by 12. With
        // the reset range 256 and the wheel at 16383 this adds 256 × 8191 >> 12 = 511, just under
        // two keys.
        pitch += channelPitchBendRanges[note.channel] * (channelPitchWheel[note.channel] - 8192) >> 12;
        NoteEnvelope envelope = note.envelope;
        // Vibrato runs only if the envelope has a vibrato rate and either its own depth or the
        // channel's mod wheel is above 0.
        if (envelope.vibratoRate > 0 && (~envelope.vibratoDepth < -1 || channelModWheel[note.channel] > 0))
        {
            int depth = envelope.vibratoDepth << 2;
            int delay = envelope.vibratoDelay << 1;
            // Until the note's age reaches twice vibratoDelay, the envelope depth ramps in
            // linearly; the mod wheel part is added in full.
            if (note.age < delay)
                depth = depth * note.age / delay;
            depth += channelModWheel[note.channel] >> 7;
            // The phase is masked to 0..511, so the sine repeats every 512 phase steps however
            // large vibratoPhase grows.
            double wave = Math.sin(0.01227184630308513 * (0x1ff & note.vibratoPhase));
            pitch += (int) (wave * depth);
        }
        // The rate is 256 times the sample's rate over the output rate, scaled by 2 to the power
        // pitch / 3072. When the two rates match, pitch 0 gives 256 and pitch 3072 gives 512. The
        // result is clamped to at least 1.
        int rate = (int) (0.5 + 256 * note.sample.sampleRate
                * Math.pow(2.0, 0.0003255208333333333 * pitch) / AnimationState.sampleRate);
        if (rate < 1)
            return 1;
        return rate;
    }

    @Override
    final synchronized AudioStream nextChild()
    {
        // The mixer returned by firstChild is the only child, so iteration ends here.
        nextChildCallCount++;
        return null;
    }

    // Advances one voice's envelopes; returns true once the voice is finished.
    final boolean processVoice(byte guard, int length, int offset, int[] buffer, MidiNote note)
    {
        processVoiceCallCount++;
        // The fade and volume ramp length is the output sample rate divided by 100, in samples.
        note.rampLength = AnimationState.sampleRate / 100;
        // A released note (releasePosition 0 or more) whose stream is gone or finished is dropped.
        // Its stream is detached and the note is unlinked from the mixer's list. For groups above
        // 0, its exclusive-group slot is also cleared if it is still the group's latest note.
        if (~note.releasePosition <= -1 && (note.stream == null || note.stream.isFinished()))
        {
            note.detachStream((byte) 32);
            note.unlink(1976);
            if (note.exclusiveGroup > 0 && note == sustainedNotes[note.channel][note.exclusiveGroup])
                sustainedNotes[note.channel][note.exclusiveGroup] = null;
            return true;
        }
        // Portamento: the remaining glide counts down from 4096 by round(16 × 2^(channelPitchBend
        // × 0.0004921259842519685)) per call and is clamped at 0. At the reset value 8192 the step
        // is 262, so a glide takes 16 calls.
        int portamento = note.portamentoRemaining;
        if (portamento > 0)
        {
            portamento -= (int) (0.5 + Math.pow(2.0, channelPitchBend[note.channel] * 0.0004921259842519685) * 16.0);
            if (~portamento > -1)
                portamento = 0;
            note.portamentoRemaining = portamento;
        }
        // The rate is refreshed on every call because pitch wheel, portamento and vibrato can
        // change between calls.
        note.stream.setRate(computeRate(note, -126));
        if (guard != -85)
            looping = false;
        NoteEnvelope envelope = note.envelope;
        boolean finished = false;
        note.age++;
        note.vibratoPhase += envelope.vibratoRate;
        // pitchFactor grows with distance from key 60 and with any remaining glide. Each envelope
        // advances 128 per call, scaled by 2^(pitchFactor × scale) when its scale is positive. Key
        // 72 with no glide gives 3072 × 5.086263020833333e-06 = 0.015625, so a scale of 64 doubles
        // the step to 256.
        double pitchFactor = ((note.portamentoRemaining * note.portamentoOffset >> 12) + (note.noteNumber - 60 << 8))
                * 5.086263020833333e-06;
        if (envelope.decayRate > 0)
        {
            if (~envelope.decayPitchScale < -1)
                note.decayPosition += (int) (128.0 * Math.pow(2.0, pitchFactor * envelope.decayPitchScale) + 0.5);
            else
                note.decayPosition += 128;
            // ~x <= -819201 means x >= 819200: the decay ends the note once decayPosition ×
            // decayRate reaches that value.
            if (~(note.decayPosition * envelope.decayRate) <= -819201)
                finished = true;
        }
        if (envelope.volumeEnvelope != null)
        {
            if (~envelope.volumeEnvelopePitchScale >= -1)
                note.envelopePosition += 128;
            else
                note.envelopePosition += (int) (0.5 + 128.0 * Math.pow(2.0, pitchFactor * envelope.volumeEnvelopePitchScale));
            // Skips every pair whose end position envelopePosition has already passed, so one
            // large step can cross several pairs in a single call.
            while (note.envelopeIndex < envelope.volumeEnvelope.length - 2
                    && ~note.envelopePosition < ~((0xff & envelope.volumeEnvelope[2 + note.envelopeIndex]) << 8))
                note.envelopeIndex += 2;
            // The volume envelope ends the note only when its last pair is reached and that pair's
            // level is 0; a nonzero last level is held.
            if (~(-2 + envelope.volumeEnvelope.length) == ~note.envelopeIndex
                    && envelope.volumeEnvelope[note.envelopeIndex + 1] == 0)
                finished = true;
        }
        // Release advances only after note-off, only while sustain bit 1 of the channel flags is
        // clear, and not for the latest note of its exclusive group. That note's release waits
        // until a newer note in the group, or a program change, takes its slot.
        if (~note.releasePosition <= -1 && envelope.releaseEnvelope != null
                && ~(channelFlags[note.channel] & 1) == -1 && (note.exclusiveGroup < 0
                || sustainedNotes[note.channel][note.exclusiveGroup] != note))
        {
            if (~envelope.releasePitchScale >= -1)
                note.releasePosition += 128;
            else
                note.releasePosition += (int) (0.5 + Math.pow(2.0, pitchFactor * envelope.releasePitchScale) * 128.0);
            // Moves to the pair whose end has not been passed; reaching the last pair ends the
            // note, whatever its level.
            while (~(envelope.releaseEnvelope.length - 2) < ~note.releaseIndex
                    && note.releasePosition > (0xff00 & envelope.releaseEnvelope[note.releaseIndex + 2] << 8))
                note.releaseIndex += 2;
            if (note.releaseIndex == envelope.releaseEnvelope.length - 2)
                finished = true;
        }
        if (finished)
        {
            // On finishing, the stream fades out over rampLength while this block is rendered into
            // buffer, or skipped when buffer is null. If still active, it moves to the release
            // mixer, so its tail plays on after the note lets go of it.
            note.stream.fadeOut(note.rampLength);
            if (buffer == null)
                note.stream.skip(length);
            else
                note.stream.fill(buffer, offset, length);
            if (note.stream.isActive())
                output.releaseMixer.addStream(note.stream);
            note.detachStream((byte) -109);
            // Only a released note is unlinked. A note that finished while still held keeps its
            // list entry and activeVoices slot with no stream, so a later note-off still finds it.
            // Once it is released, the check at the top of this method removes it.
            if (note.releasePosition >= 0)
            {
                note.unlink(guard ^ 0xfffff813);
                if (~note.exclusiveGroup < -1
                        && sustainedNotes[note.channel][note.exclusiveGroup] == note)
                    sustainedNotes[note.channel][note.exclusiveGroup] = null;
            }
            return true;
        }
        // Otherwise the stream ramps over rampLength samples to the current volume and pan,
        // avoiding audible steps between calls.
        note.stream.rampTo(note.rampLength, computeVolume(note, -11858), computePan(note, 16384));
        return false;
    }

    final int getMasterVolume(int guard)
    {
        masterVolumeGetCallCount++;
        if (guard != 2)
            return 99;
        return masterVolume;
    }

    private final void reset(boolean stopImmediately, int firstChannel)
    {
        // stopImmediately fades and unlinks every voice; otherwise every held note on all channels
        // enters its release envelope.
        if (stopImmediately)
            stopAllVoices(-1, 8316);
        else
            releaseAllNotes(-119, -1);
        resetCallCount++;
        resetControllers((byte) 19, -1);
        // Programs are restored only from firstChannel upward, but banks are set on all channels
        // from channelProgram with mask -128, which clears the program's low seven bits.
        for (int channel = firstChannel; channel < 16; channel++)
            channelPrograms[channel] = channelProgram[channel];
        for (int channel = 0; channel < 16; channel++)
            channelBanks[channel] = ArrayUtils.bitAnd(channelProgram[channel], -128);
    }

    private final void onPolyPressure(int channel, boolean guard, int pressure, int key)
    {
        polyPressureCallCount++;
        // handleEvent passes true, so polyphonic pressure is only counted and changes no channel
        // state.
        if (!guard)
            setRateControl(-76, -60, 127);
    }

    @Override
    final synchronized AudioStream firstChild()
    {
        firstChildCallCount++;
        // Voices render through this mixer, the only child stream.
        return output;
    }

    private final void changeProgram(int program, int channel, int guard)
    {
        if (guard == 0)
        {
            programChangeCallCount++;
            // A real program change clears all 128 exclusive-group slots of the channel. Notes
            // from the old program then no longer count as their group's latest, so new notes do
            // not cut them off and their release can advance. Reselecting the same program keeps
            // the slots.
            if (~program != ~channelPrograms[channel])
            {
                channelPrograms[channel] = program;
                for (int group = 0; group < 128; group++)
                    sustainedNotes[channel][group] = null;
            }
        }
    }

    private final void setPitchWheel(int guard, int value, int channel)
    {
        if (guard >= -120)
            computePan(null, 124);
        // Stores the 14-bit wheel value decoded in handleEvent; computeRate reads it on the next
        // rate update.
        channelPitchWheel[channel] = value;
        pitchWheelCallCount++;
    }

    final synchronized void clearPatches(int guard)
    {
        clearPatchesCallCount++;
        if (guard != -10532)
            channelBanks = null;
        // Unlinks every patch from the table. A synthesizer built from this one shares the same
        // table and loses the patches too. clearPatchSamples, by contrast, keeps the patches and
        // drops only their samples.
        for (MidiPatch patch = (MidiPatch) samples.first(-23); patch != null; patch = (MidiPatch) samples.next(-21068))
            patch.unlink(1976);
    }

    final synchronized boolean isPlaying(int guard)
    {
        if (guard != 16384)
            handleEvent((byte) -59, 25);
        isPlayingCallCount++;
        // Becomes false when fastForward or processEvents clears a sequence that ended without
        // looping.
        return midiSequence.isLoaded();
    }

    final synchronized void setChannelProgram(int channel, int program, int guard)
    {
        setChannelProgramCallCount++;
        // Mask -128 keeps the bank part of program for channelBanks; the program becomes the
        // channel's reset default and takes effect at once.
        setDefaultProgram(-128, program, channel);
        if (guard != 0)
            noteOff(93, 121, false, 60);
    }

    private final void noteOn(int velocity, int channel, int key, boolean guard)
    {
        noteOnCallCount++;
        // Releases any note already on this key, with velocity 64, so repeating a key starts a
        // fresh voice instead of sharing one activeVoices slot.
        noteOff(channel, key, true, 64);
        // In portamento mode (flag bit 2), the first held note on the channel found in the mixer's
        // list is moved to the new key instead of a new voice starting.
        if ((channelFlags[channel] & 2) != 0)
        {
            // Portamento: glide an already sounding note to the new key.
            for (MidiNote note = (MidiNote) output.notes.getLastNode((byte) -69); note != null; note = (MidiNote) output.notes.getPreviousNode((byte) -114))
            {
                if (channel == note.channel && note.releasePosition < 0)
                {
                    activeVoices[channel][note.noteNumber] = null;
                    activeVoices[channel][key] = note;
                    // currentPitch is where the note sounds now, including any unfinished glide.
                    // Moving from key 60 to 64 adds 1024 to pitch; with no prior glide the offset
                    // is -1024 and portamentoRemaining is 4096, so computeRate starts at the old
                    // pitch while processVoice counts the glide down.
                    int currentPitch = (note.portamentoRemaining * note.portamentoOffset >> 12) + note.pitch;
                    note.pitch += -note.noteNumber + key << 8;
                    note.portamentoRemaining = 4096;
                    note.portamentoOffset = currentPitch - note.pitch;
                    note.noteNumber = key;
                    return;
                }
            }
        }
        // Otherwise the voice is built from the patch of the channel's current program, which
        // includes its bank. A program not in the table, or a key with no sample, plays nothing.
        MidiPatch patch = (MidiPatch) samples.get(channelPrograms[channel], true);
        if (patch != null)
        {
            AudioSample sample = patch.samples[key];
            if (sample != null)
            {
                MidiNote note = new MidiNote();
                note.sample = sample;
                note.patch = patch;
                note.channel = channel;
                note.envelope = patch.envelopes[key];
                note.exclusiveGroup = patch.exclusiveGroups[key];
                note.noteNumber = key;
                // note.volume grows with velocity squared, scaled by the patch volume and the
                // per-key volume; computeVolume reads it with 32768 as unity.
                note.volume = 1024 + patch.volume * velocity * (velocity * patch.keyVolumes[key]) >> 11;
                note.pan = 0xff & patch.pans[key];
                // The low 15 bits of pitchOffsets tune the key down from key << 8. The sign bit is
                // a flag: a negative offset sets loop count -1 below and is passed to
                // applySampleOffset as reversible.
                note.pitch = -(patch.pitchOffsets[key] & 0x7fff) + (key << 8);
                note.decayPosition = 0;
                note.releaseIndex = 0;
                note.envelopePosition = 0;
                // releasePosition -1 marks a held note; noteOff sets it to 0 to start the release.
                note.releasePosition = -1;
                note.envelopeIndex = 0;
                // With no sample offset on the channel, the stream starts at the computed volume.
                // Otherwise it starts silent at the offset position, and processVoice ramps the
                // volume up.
                if (~channelGains[channel] == -1)
                    note.stream = Node_AudioStream_Pcm.create(sample,
                            computeRate(note, -127), computeVolume(note, -11858), computePan(note, 16384));
                else
                {
                    note.stream = Node_AudioStream_Pcm.create(sample,
                            computeRate(note, -128), 0, computePan(note, 16384));
                    applySampleOffset(note, patch.pitchOffsets[key] < 0, !guard);
                }
                if (guard)
                    dispatchMessage(null, 100, null);
                if (~patch.pitchOffsets[key] > -1)
                    note.stream.setLoopCount(-1);
                // For an exclusive group (0 or more), the group's previous latest note, if still
                // held, is released and removed from activeVoices, and the new note becomes the
                // latest.
                if (~note.exclusiveGroup <= -1)
                {
                    MidiNote replaced = sustainedNotes[channel][note.exclusiveGroup];
                    if (replaced != null && ~replaced.releasePosition > -1)
                    {
                        activeVoices[channel][replaced.noteNumber] = null;
                        replaced.releasePosition = 0;
                    }
                    sustainedNotes[channel][note.exclusiveGroup] = note;
                }
                // The note joins the mixer's list for rendering, and activeVoices, so that noteOff
                // can find it by channel and key.
                output.notes.pushTail(note, 0);
                activeVoices[channel][key] = note;
            }
        }
    }

    final synchronized boolean loadPatches(MidiSong song, int guard, int limit, ModelLoader2 decoder, ArchiveCache2 archive)
    {
        // Collects the programs and notes the song uses. The usage list is cleared only if every
        // entry loads, so a false result can be retried with the same song.
        song.buildPatchUsage();
        loadPatchesCallCount++;
        boolean loaded = true;
        int[] limits = null;
        if (~limit < guard)
            limits = new int[]{limit};
        PatchUsage usage = (PatchUsage) song.patchUsage.first(-98);
        while (true)
        {
            if (usage == null)
            {
                if (loaded)
                    song.clearPatchUsage();
                return loaded;
            }
            int program = (int) usage.key;
            MidiPatch patch = (MidiPatch) samples.get(program, true);
            loadPatch:
            {
                // A patch missing from the table is fetched through PatchLoader and stored under
                // its program. If the fetch fails, that program is skipped and the result becomes
                // false.
                if (patch == null)
                {
                    patch = PatchLoader.load(3553, archive, program);
                    if (patch == null)
                    {
                        loaded = false;
                        break loadPatch;
                    }
                    samples.put(116, patch, program);
                }
                // Samples are loaded only for the notes the song uses; limits is either null or
                // holds the single limit value.
                if (!patch.loadSamples(decoder, 99, limits, usage.usedNotes))
                    loaded = false;
            }
            usage = (PatchUsage) song.patchUsage.next(-21068);
        }
    }

    // Releases the channel's notes whose keys are no longer held.
    private final void releaseUnheldNotes(byte guard, int channel)
    {
        int check = -20 / ((-50 - guard) / 54);
        unheldNotesCallCount++;
        // Only matters in portamento mode, where noteOff can leave the channel's last note
        // sounding after clearing its key from activeVoices; each such held note is released here.
        // handleEvent calls this before clearing the portamento bit, and resetControllers calls it
        // before clearing all flags.
        if (~(channelFlags[channel] & 2) != -1)
        {
            for (MidiNote note = (MidiNote) output.notes.getNextNode((byte) -84); note != null; note = (MidiNote) output.notes.getPreviousCursor((byte) 125))
            {
                if (channel == note.channel && activeVoices[channel][note.noteNumber] == null
                        && ~note.releasePosition > -1)
                    note.releasePosition = 0;
            }
        }
    }

    private final void resetControllers(byte guard, int channel)
    {
        resetControllersCallCount++;
        // A negative channel resets all sixteen channels one at a time.
        if (~channel > -1)
        {
            for (channel = 0; channel < 16; channel++)
                resetControllers((byte) 19, channel);
            return;
        }
        // Defaults: volume level 12800, centred pan and pitch wheel at 8192, full expression
        // 16383, no mod wheel, portamento time 8192.
        channelVolumeLevels[channel] = 12800;
        channelPan[channel] = 8192;
        channelExpression[channel] = 16383;
        channelPitchWheel[channel] = 8192;
        channelModWheel[channel] = 0;
        channelPitchBend[channel] = 8192;
        // Both calls test channelFlags, so they run before the flags are cleared; afterwards they
        // would do nothing.
        releaseUnheldNotes((byte) 107, channel);
        resetHoldTimers(channel, (byte) 117);
        channelFlags[channel] = 0;
        if (guard != 19)
            noteOff(100, 80, false, -46);
        // 32767 selects no parameter, so data entry cannot change the bend range until RPN 0,0
        // (16384) is chosen. The bend range returns to 256, sample offset to 0 and rate control to
        // 8192.
        channelRpnValues[channel] = 32767;
        channelPitchBendRanges[channel] = 256;
        channelGains[channel] = 0;
        setRateControl(8192, channel, guard);
    }

    // Processes the sequence's events up to the given time without rendering audio.
    private final void fastForward(byte guard, long time)
    {
        fastForwardCallCount++;
        if (guard > -69)
            releaseUnheldNotes((byte) 93, -106);
        // Handles event groups until the next one lies after time. time is in the units of
        // nextEventTime; playFrom passes its time multiplied by the sequence division.
        while (nextEventTime <= time)
        {
            int track = currentEventIndex;
            int tick = currentEventTick;
            long eventTime = nextEventTime;
            // Each pass handles one track at the current tick, then nextTrack supplies the next
            // track. The loop ends when that track's tick differs, leaving it as the next group.
            while (~tick == ~currentEventTick)
            {
                // Reads events from the track while its tick stays at the group's tick.
                // readDeltaTime advances the track's tick, and a read value of 1 ends the track.
                while (tick == midiSequence.trackTicks[track])
                {
                    midiSequence.selectTrack(track);
                    int event = midiSequence.readEvent(track);
                    if (event != 1)
                    {
                        // Note-ons (status 144) are skipped, so seeking starts no voices, while
                        // controllers, program changes and other status events still update
                        // channel state.
                        if ((event & 0x80) != 0 && (0xf0 & event) != 144)
                            handleEvent((byte) 67, event);
                        midiSequence.readDeltaTime(track);
                        midiSequence.saveTrackPosition(track);
                        continue;
                    }
                    midiSequence.markTrackEnded();
                    midiSequence.saveTrackPosition(track);
                    if (midiSequence.allTracksEnded())
                    {
                        // When all tracks have ended, a non-looping sequence, or one ending at
                        // tick 0, is reset and cleared; otherwise restartAt is given the end time.
                        if (!looping || tick == 0)
                        {
                            reset(true, 0);
                            midiSequence.clear();
                            return;
                        }
                        midiSequence.restartAt(eventTime);
                    }
                    break;
                }
                // sampleCursor follows each group's time, so rendering resumes at the time of the
                // last event handled.
                sampleCursor = eventTime;
                track = midiSequence.nextTrack();
                tick = midiSequence.trackTicks[track];
                eventTime = midiSequence.tickToTime(tick);
            }
            nextEventTime = eventTime;
            currentEventIndex = track;
            currentEventTick = tick;
        }
    }

    final synchronized void setMasterVolume(int volume, int guard)
    {
        // masterVolume scales every note in computeVolume with 256 as unity, so 128 halves the
        // output and 0 silences it.
        masterVolume = volume;
        setMasterVolumeCallCount++;
        if (guard != -1)
            audioResamplerStub = null;
    }

    final boolean isVoiceFreed(MidiNote note, int guard)
    {
        voiceFreedCallCount++;
        if (guard != 0)
            output = null;
        // A voice without a stream counts as freed. It is unlinked, and its exclusive slot cleared
        // for groups above 0, only once released, so a held note stays findable by noteOff.
        if (note.stream == null)
        {
            if (~note.releasePosition <= -1)
            {
                note.unlink(1976);
                if (note.exclusiveGroup > 0
                        && note == sustainedNotes[note.channel][note.exclusiveGroup])
                    sustainedNotes[note.channel][note.exclusiveGroup] = null;
            }
            return true;
        }
        return false;
    }

    static final void dispatchMessage(String text, int mode, String extra)
    {
        // Sets two static values on every call; only mode 4 also resets EntityNodeState.lastIndex
        // and calls LoginHandler.beginLogin with text and extra.
        RectangleFiller.clipDepth = 1;
        FloatBuffer.activeStage = ShellDefaults.defaultState;
        dispatchMessageCallCount++;
        if (mode == 4)
        {
            EntityNodeState.lastIndex = -1;
            LoginHandler.beginLogin(text, false, (byte) -127, extra, false);
        }
    }

    final synchronized void play(int guard, boolean loop, MidiSong song)
    {
        // Starts song from its beginning, fading out current voices at once; loop chooses whether
        // it restarts after its last event.
        loadSequence((byte) -124, loop, true, song);
        playCallCount++;
        if (guard != -11)
            releaseStatics(18);
    }

    private final void processEvents(byte guard)
    {
        processEventsCallCount++;
        if (guard < 85)
            channelVolumeLevels = null;
        int track = currentEventIndex;
        int tick = currentEventTick;
        long eventTime = nextEventTime;
        // Events are handled normally unless a pending sequence waits and the group's tick equals
        // loopEndTick. In that case the pending sequence replaces the current one, and its first
        // events are processed right away.
        if (pendingSequence == null || ~loopEndTick != ~tick)
        {
            while (~tick == ~currentEventTick)
            {
                while (tick == midiSequence.trackTicks[track])
                {
                    midiSequence.selectTrack(track);
                    int event = midiSequence.readEvent(track);
                    if (event != 1)
                    {
                        // Unlike fastForward, every status event is applied, including note-on.
                        if ((event & 0x80) != 0)
                            handleEvent((byte) 67, event);
                        midiSequence.readDeltaTime(track);
                        midiSequence.saveTrackPosition(track);
                        continue;
                    }
                    midiSequence.markTrackEnded();
                    midiSequence.saveTrackPosition(track);
                    if (midiSequence.allTracksEnded())
                    {
                        // When every track ends, a pending sequence starts with the current
                        // looping setting and its first events are handled; otherwise the same
                        // looping rules as fastForward apply.
                        if (pendingSequence != null)
                        {
                            play(-11, looping, pendingSequence);
                            processEvents((byte) 104);
                            return;
                        }
                        if (!looping || tick == 0)
                        {
                            reset(true, 0);
                            midiSequence.clear();
                            return;
                        }
                        midiSequence.restartAt(eventTime);
                    }
                    break;
                }
                track = midiSequence.nextTrack();
                tick = midiSequence.trackTicks[track];
                eventTime = midiSequence.tickToTime(tick);
            }
            currentEventTick = tick;
            nextEventTime = eventTime;
            currentEventIndex = track;
            // A group past loopEndTick is deferred: the next stop becomes loopEndTick itself with
            // track -1, so the switch to the pending sequence lands exactly on that tick.
            if (pendingSequence != null && ~tick < ~loopEndTick)
            {
                currentEventTick = loopEndTick;
                currentEventIndex = -1;
                nextEventTime = midiSequence.tickToTime(currentEventTick);
            }
        }
        else
        {
            loadSequence((byte) -126, looping, releaseVoicesOnStop, pendingSequence);
            processEvents((byte) 109);
        }
    }

    private final synchronized void loadSequence(byte guard, boolean loop, boolean stopImmediately, MidiSong song)
    {
        loadSequenceCallCount++;
        // Clearing first resets every channel, fading or releasing voices as stopImmediately says.
        clearSequence(stopImmediately, (byte) 65);
        midiSequence.load(song.midiData);
        sampleCursor = 0L;
        looping = loop;
        int trackCount = midiSequence.trackCount();
        // Reads each track's first delta time so every track has a starting tick before the first
        // one is chosen.
        for (int track = 0; track < trackCount; track++)
        {
            midiSequence.selectTrack(track);
            midiSequence.readDeltaTime(track);
            midiSequence.saveTrackPosition(track);
        }
        if (guard > -18)
            channelPrograms = null;
        // nextTrack picks the track whose event is due first; its tick and time become the first
        // stop for fill and skip.
        currentEventIndex = midiSequence.nextTrack();
        currentEventTick = midiSequence.trackTicks[currentEventIndex];
        nextEventTime = midiSequence.tickToTime(currentEventTick);
    }

    private final void onChannelPressure(int guard, int pressure, int channel)
    {
        // handleEvent passes -18, so channel pressure is only counted and changes no channel
        // state.
        channelPressureCallCount++;
        if (guard != -18)
            sharedResource = null;
    }

    final void applySampleOffset(MidiNote note, boolean reversible, boolean guard)
    {
        if (!guard)
            releaseAllNotes(119, -78);
        sampleOffsetCallCount++;
        // Positions are in 1/256-sample units, with channelGains as a 14-bit fraction: gain 8192
        // on a 1000-sample sound gives 8192 × 1000 >> 6 = 128000, which is sample 500.
        int length = note.sample.data.length;
        int position;
        // For a reversible looped sample, the offset spans the sound plus the way back to the loop
        // start, 2 × length − loopStart. Past the end, the position is mirrored and played
        // backwards. Length 1000, loopStart 600 and gain 16383 give 358378, beyond 256000, so the
        // start becomes 512000 − 358378 − 1 = 153621, near sample 600, moving backwards.
        if (reversible && note.sample.looped)
        {
            int span = -note.sample.loopStart + length + length;
            position = (int) ((long) channelGains[note.channel] * span >> 6);
            length <<= 8;
            if (position >= length)
            {
                position = -position - 1 + (length + length);
                note.stream.setBackwards(true);
            }
        }
        else
            position = (int) ((long) channelGains[note.channel] * length >> 6);
        note.stream.setPosition(position);
    }

    @Override
    final synchronized int getMixLevel()
    {
        mixLevelCallCount++;
        return 0;
    }

    @Override
    final synchronized void skip(int length)
    {
        skipCallCount++;
        // Steps through events like fill, but the mixer skips samples instead of rendering them,
        // so events still take effect at their times.
        if (midiSequence.isLoaded())
        {
            int timePerSample = tempo * midiSequence.division / AnimationState.sampleRate;
            do
            {
                long end = (long) timePerSample * length + sampleCursor;
                if (~(nextEventTime + -end) <= -1L)
                {
                    sampleCursor = end;
                    break;
                }
                // Smallest sample count that reaches nextEventTime, rounded up as in fill.
                int count = (int) ((-1L + nextEventTime + (-sampleCursor - -(long) timePerSample)) / timePerSample);
                sampleCursor += (long) count * timePerSample;
                output.skip(count);
                length -= count;
                processEvents((byte) 88);
            } while (midiSequence.isLoaded());
        }
        output.skip(length);
    }

    private final void releaseAllNotes(int guard, int channel)
    {
        for (MidiNote note = (MidiNote) output.notes.getNextNode((byte) -84); note != null; note = (MidiNote) output.notes.getPreviousCursor((byte) 100))
        {
            // A negative channel matches every channel. Only held notes change, and their
            // activeVoices slots are cleared so noteOff no longer finds them.
            if ((channel < 0 || ~channel == ~note.channel) && note.releasePosition < 0)
            {
                activeVoices[note.channel][note.noteNumber] = null;
                note.releasePosition = 0;
            }
        }
        if (guard >= -90)
            channelVolumes = null;
        releaseNotesCallCount++;
    }

    private final int computePan(MidiNote note, int guard)
    {
        panCallCount++;
        if (guard != 16384)
            isPlaying(1);
        // Channel pan (0..16383) and note pan (0..255) combine piecewise so that a centred channel
        // passes the note pan through, times 128. Channel 8192 with note pan 64 gives 16384 − ((64
        // × 8192 + 32) >> 6) = 8192. Below 8192 the result is pulled toward 0, above it toward
        // 16384.
        int pan = channelPan[note.channel];
        if (pan < 8192)
            return 32 + pan * note.pan >> 6;
        return -((128 - note.pan) * (-pan + 16384) + 32 >> 6) + 16384;
    }

    private final void stopAllVoices(int channel, int guard)
    {
        if (guard == 8316)
        {
            stopVoicesCallCount++;
            for (MidiNote note = (MidiNote) output.notes.getNextNode((byte) -84); note != null; note = (MidiNote) output.notes.getPreviousCursor((byte) 127))
            {
                // A negative channel matches every channel.
                if (~channel > -1 || ~note.channel == ~channel)
                {
                    if (note.stream != null)
                    {
                        // The stream fades over sampleRate / 100 samples and moves to the release
                        // mixer if still active, so it can finish after the note is gone.
                        note.stream.fadeOut(AnimationState.sampleRate / 100);
                        if (note.stream.isActive())
                            output.releaseMixer.addStream(note.stream);
                        note.detachStream((byte) -112);
                    }
                    // Only a held note still owns its activeVoices slot; a released note's key may
                    // already belong to a newer note, which must stay findable.
                    if (note.releasePosition < 0)
                        activeVoices[note.channel][note.noteNumber] = null;
                    note.unlink(1976);
                }
            }
        }
    }

    final synchronized void setChannelVolume(int guard, int channel, int volume)
    {
        channelVolumeCallCount++;
        if (guard <= 58)
            getMasterVolume(76);
        // A negative channel sets all sixteen channels, as both constructors do with 256.
        if (~channel > -1)
        {
            for (int index = 0; index < 16; index++)
                channelVolumes[index] = volume;
            return;
        }
        channelVolumes[channel] = volume;
    }

    private final synchronized void clearSequence(boolean stopImmediately, byte guard)
    {
        clearSequenceCallCount++;
        // stop and loadSequence pass 65, so clearing also resets channels, with stopImmediately
        // choosing fade-out or release.
        midiSequence.clear();
        pendingSequence = null;
        if (guard == 65)
            reset(stopImmediately, 0);
    }

    private final void resetHoldTimers(int channel, byte guard)
    {
        // Acts only while flag bit 4 is set, zeroing holdTime on the channel's notes; callers run
        // it before clearing that bit.
        if (~(channelFlags[channel] & 4) != -1)
        {
            for (MidiNote note = (MidiNote) output.notes.getNextNode((byte) -84); note != null; note = (MidiNote) output.notes.getPreviousCursor((byte) 109))
            {
                if (note.channel == channel)
                    note.holdTime = 0;
            }
        }
        resetHoldsCallCount++;
        if (guard < 116)
            getMasterVolume(-71);
    }

    // Applies one packed MIDI event: status in the low byte, data bytes above it.
    private final void handleEvent(byte guard, int event)
    {
        handleEventCallCount++;
        // The status is the low byte's upper nibble and the channel its lower nibble. The masks
        // and shifts take the first data byte from bits 8 to 14 and the second from bits 16 to 22.
        int status = event & 0xf0;
        if (guard != 67)
            scratchInts = null;
        if (status == 128)
        {
            int channel = event & 0xf;
            int key = (0x7ffe & event) >> 8;
            int velocity = (event & 0x7f1a03) >> 16;
            noteOff(channel, key, true, velocity);
        }
        else if (status == 144)
        {
            int channel = event & 0xf;
            int key = 0x7f & event >> 8;
            int velocity = 0x7f & event >> 16;
            // A note-on with velocity 0 acts as a note-off with velocity 64.
            if (~velocity >= -1)
                noteOff(channel, key, true, 64);
            else
                noteOn(velocity, channel, key, false);
        }
        else if (status == 160)
        {
            int channel = event & 0xf;
            int key = event >> 8 & 0x7f;
            int pressure = 0x7f & event >> 16;
            onPolyPressure(channel, true, pressure, key);
        }
        else if (status == 176)
        {
            int channel = 0xf & event;
            int controller = event >> 8 & 0x7f;
            int value = 0x7f & event >> 16;
            // Paired controllers work the same way: n writes value << 7 after mask -16257
            // (~0x3f80), and n + 32 writes value after mask -128 (~0x7f). Bank select is shifted
            // up: controller 0 fills bits 14 to 20 after mask -2080769 (~0x1fc000), and 32 fills
            // bits 7 to 13.
            if (~controller == -1)
                channelBanks[channel] = ArrayUtils.bitAnd(channelBanks[channel], -2080769) - -(value << 14);
            if (controller == 32)
                channelBanks[channel] = (value << 7) + ArrayUtils.bitAnd(-16257, channelBanks[channel]);
            if (controller == 1)
                channelModWheel[channel] = (value << 7) + ArrayUtils.bitAnd(-16257, channelModWheel[channel]);
            if (controller == 33)
                channelModWheel[channel] = value + ArrayUtils.bitAnd(-128, channelModWheel[channel]);
            // Controllers 5 and 37 set channelPitchBend, which processVoice uses as the glide
            // speed.
            if (controller == 5)
                channelPitchBend[channel] = ArrayUtils.bitAnd(channelPitchBend[channel], -16257) + (value << 7);
            if (controller == 37)
                channelPitchBend[channel] = ArrayUtils.bitAnd(channelPitchBend[channel], -128) - -value;
            if (controller == 7)
                channelVolumeLevels[channel] = (value << 7) + ArrayUtils.bitAnd(channelVolumeLevels[channel], -16257);
            if (controller == 39)
                channelVolumeLevels[channel] = ArrayUtils.bitAnd(channelVolumeLevels[channel], -128) - -value;
            if (controller == 10)
                channelPan[channel] = ArrayUtils.bitAnd(-16257, channelPan[channel]) - -(value << 7);
            if (controller == 42)
                channelPan[channel] = value + ArrayUtils.bitAnd(channelPan[channel], -128);
            if (controller == 11)
                channelExpression[channel] = (value << 7) + ArrayUtils.bitAnd(-16257, channelExpression[channel]);
            if (controller == 43)
                channelExpression[channel] = value + ArrayUtils.bitAnd(channelExpression[channel], -128);
            // Flag bit 1 pauses release envelopes in processVoice while set.
            if (controller == 64)
            {
                if (value < 64)
                    channelFlags[channel] = ArrayUtils.bitAnd(channelFlags[channel], -2);
                else
                    channelFlags[channel] = Actor.bitOr(channelFlags[channel], 1);
            }
            if (controller == 65)
            {
                // Turning portamento (bit 2) off first releases the notes noteOff left sounding,
                // while the bit is still set so releaseUnheldNotes acts.
                if (value >= 64)
                    channelFlags[channel] = Actor.bitOr(channelFlags[channel], 2);
                else
                {
                    releaseUnheldNotes((byte) -110, channel);
                    channelFlags[channel] = ArrayUtils.bitAnd(channelFlags[channel], -3);
                }
            }
            // 99 and 98 select a non-registered parameter, always below 16384; 101 and 100 add
            // 16384. Sending 101 = 0 and 100 = 0, in either order, yields exactly 16384, the only
            // selection under which 6 and 38 write the bend range.
            if (controller == 99)
                channelRpnValues[channel] = (value << 7) + ArrayUtils.bitAnd(127, channelRpnValues[channel]);
            if (controller == 98)
                channelRpnValues[channel] = value + ArrayUtils.bitAnd(16256, channelRpnValues[channel]);
            if (controller == 101)
                channelRpnValues[channel] = ArrayUtils.bitAnd(127, channelRpnValues[channel]) + 16384 + (value << 7);
            if (controller == 100)
                channelRpnValues[channel] = ArrayUtils.bitAnd(16256, channelRpnValues[channel]) + (16384 + value);
            // 120 stops the channel's voices at once, 121 resets its controllers, and 123 releases
            // its held notes.
            if (controller == 120)
                stopAllVoices(channel, 8316);
            if (controller == 121)
                resetControllers((byte) 19, channel);
            if (controller == 123)
                releaseAllNotes(-99, channel);
            if (controller == 6)
            {
                int rpn = channelRpnValues[channel];
                // The reset range 256 equals 2 << 7, so a data entry MSB of 2 keeps the default
                // range of about two keys at full wheel.
                if (rpn == 16384)
                    channelPitchBendRanges[channel] = ArrayUtils.bitAnd(channelPitchBendRanges[channel], -16257) + (value << 7);
            }
            if (controller == 38)
            {
                int rpn = channelRpnValues[channel];
                if (rpn == 16384)
                    channelPitchBendRanges[channel] = value + ArrayUtils.bitAnd(channelPitchBendRanges[channel], -128);
            }
            // 16 and 48 set the start fraction that applySampleOffset uses for new notes on the
            // channel.
            if (controller == 16)
                channelGains[channel] = (value << 7) + ArrayUtils.bitAnd(channelGains[channel], -16257);
            if (controller == 48)
                channelGains[channel] = value + ArrayUtils.bitAnd(channelGains[channel], -128);
            if (controller == 81)
            {
                // Clearing flag bit 4 zeroes hold timers first, while the bit is still set.
                if (value < 64)
                {
                    resetHoldTimers(channel, (byte) 123);
                    channelFlags[channel] = ArrayUtils.bitAnd(channelFlags[channel], -5);
                }
                else
                    channelFlags[channel] = Actor.bitOr(channelFlags[channel], 4);
            }
            if (controller == 17)
                setRateControl((channelRateControl[channel] & ~0x3f80) - -(value << 7), channel, -72);
            if (controller == 49)
                setRateControl((channelRateControl[channel] & ~0x7f) - -value, channel, -87);
        }
        else if (status == 192)
        {
            int channel = event & 0xf;
            int program = 0x7f & event >> 8;
            // The program number includes the channel's bank bits, so noteOn looks patches up by
            // bank plus program.
            changeProgram(channelBanks[channel] + program, channel, 0);
        }
        else if (status == 208)
        {
            int channel = event & 0xf;
            int pressure = (event & 0x7f4a) >> 8;
            onChannelPressure(-18, pressure, channel);
        }
        else if (status == 224)
        {
            int channel = 0xf & event;
            // Bits 16 to 22 masked and shifted by 9 equal data2 << 7, and the first data byte
            // fills the low seven bits, giving 0 to 16383.
            int bend = ((event & 0x7f0065) >> 9) + (0x7f & event >> 8);
            setPitchWheel(-127, bend, channel);
        }
        else
        {
            // Status bytes 0xf0 and above reach here; only 0xff resets all channels and stops
            // voices at once.
            status = event & 0xff;
            if (status == 255)
                reset(true, 0);
        }
    }

    final synchronized void clearPatchSamples(int guard)
    {
        clearPatchSamplesCallCount++;
        if (guard != -17579)
            channelPitchWheel = null;
        // Each patch stays in the table but releases its samples, so loadPatches later finds the
        // patch and reloads only samples.
        for (MidiPatch patch = (MidiPatch) samples.first(-91); patch != null; patch = (MidiPatch) samples.next(-21068))
            patch.releaseSamples((byte) -101);
    }

    final synchronized void playFrom(MidiSong song, boolean loop, boolean stopImmediately, long time, int guard)
    {
        playFromCallCount++;
        if (guard > 77)
        {
            // Loads the song and fast-forwards to time × division without rendering, so
            // controllers and programs match the seek point but notes before it never start.
            loadSequence((byte) -108, loop, stopImmediately, song);
            fastForward((byte) -94, time * midiSequence.division);
        }
    }

    private final void noteOff(int channel, int key, boolean guard, int velocity)
    {
        noteOffCallCount++;
        MidiNote note = activeVoices[channel][key];
        if (!guard)
            channelRateControl = null;
        if (note != null)
        {
            // The key slot is freed at once, so a new note-on on this key starts fresh.
            activeVoices[channel][key] = null;
            // In portamento mode the note is released only if another held note remains on the
            // channel. The channel's last held note keeps sounding so the next note-on can glide
            // it, until releaseUnheldNotes or a reset releases it.
            if ((2 & channelFlags[channel]) != 0)
            {
                for (MidiNote other = (MidiNote) output.notes.getNextNode((byte) -84); other != null; other = (MidiNote) output.notes.getPreviousCursor((byte) 118))
                {
                    if (other.channel == note.channel && ~other.releasePosition > -1 && other != note)
                    {
                        note.releasePosition = 0;
                        return;
                    }
                }
                return;
            }
            // releasePosition 0 lets processVoice start the release envelope.
            note.releasePosition = 0;
        }
    }

    @Override
    final synchronized void fill(int[] buffer, int offset, int length)
    {
        if (midiSequence.isLoaded())
        {
            // Sequence time covered by one output sample; division 480 at 22050 gives 480 ×
            // 1000000 / 22050 = 21768.
            int timePerSample = midiSequence.division * tempo / AnimationState.sampleRate;
            do
            {
                long end = sampleCursor + (long) timePerSample * length;
                // If nextEventTime is at or after the block's end, no event falls inside, so only
                // the cursor moves.
                if (~(nextEventTime - end) <= -1L)
                {
                    sampleCursor = end;
                    break;
                }
                // Rounds up: cursor 0, timePerSample 100 and nextEventTime 250 give (250 + 99) /
                // 100 = 3 samples. An event exactly at the cursor gives 0 samples and is processed
                // at once.
                int count = (int) ((-1L + nextEventTime + (-sampleCursor + timePerSample)) / timePerSample);
                sampleCursor += (long) timePerSample * count;
                output.fill(buffer, offset, count);
                length -= count;
                offset += count;
                processEvents((byte) 97);
            } while (midiSequence.isLoaded());
        }
        fillCallCount++;
        // The rest of the buffer, or all of it when no sequence is loaded, is rendered with the
        // current voices.
        output.fill(buffer, offset, length);
    }

    public MidiSynthesizer()
    {
        channelPan = new int[16];
        channelBanks = new int[16];
        pitchBendFrequency = new int[16];
        channelModWheel = new int[16];
        channelPrograms = new int[16];
        channelVolumeLevels = new int[16];
        channelRpnValues = new int[16];
        channelFlags = new int[16];
        channelExpression = new int[16];
        channelProgram = new int[16];
        channelGains = new int[16];
        sustainedNotes = new MidiNote[16][128];
        channelRateControl = new int[16];
        channelVolumes = new int[16];
        channelPitchWheel = new int[16];
        channelPitchBendRanges = new int[16];
        midiSequence = new MidiSequence();
        // The mixer is given this synthesizer, and the patch table starts empty.
        output = new VoiceMixer(this);
        samples = new HashTable(128);
        // Every channel starts at channel volume 256; reset then sets controllers, programs and
        // banks, stopping voices immediately.
        setChannelVolume(104, -1, 256);
        reset(true, 0);
    }

    // Creates a synthesizer that shares the loaded patches of another one.
    MidiSynthesizer(MidiSynthesizer source)
    {
        channelPan = new int[16];
        channelBanks = new int[16];
        pitchBendFrequency = new int[16];
        channelModWheel = new int[16];
        channelPrograms = new int[16];
        channelVolumeLevels = new int[16];
        channelRpnValues = new int[16];
        channelFlags = new int[16];
        channelExpression = new int[16];
        channelProgram = new int[16];
        channelGains = new int[16];
        sustainedNotes = new MidiNote[16][128];
        channelRateControl = new int[16];
        channelVolumes = new int[16];
        channelPitchWheel = new int[16];
        channelPitchBendRanges = new int[16];
        midiSequence = new MidiSequence();
        output = new VoiceMixer(this);
        // The patch table is shared, not copied: loadPatches, clearPatches or clearPatchSamples on
        // either synthesizer affect both, while all channel and sequence state is separate.
        samples = source.samples;
        setChannelVolume(75, -1, 256);
        reset(true, 0);
    }
}
