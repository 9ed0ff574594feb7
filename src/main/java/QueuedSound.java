/**
 * A sound effect waiting to play or playing: type 1 a synthesized effect, 2 and 3 recorded
 * (streamed) ones, 3 on the secondary volume; the sound id, repeat count, ticks to wait, volume,
 * the packed position (plane << 24 | x << 16 | y << 8 | range, 0 for everywhere), playback rate
 * and the entity it comes from, with the loaded sound and its stream once it plays.
 */
class QueuedSound {
	byte type;
	int soundId;
	int loops;
	int delay;
	int volume;
	int position;
	int rate;
	Animable source;
	/**
	 * These four start null: the constructor sets only the eight values passed to it.
	 */
	FrameModelSource synthSound;
	ModelSource streamedSound;
	AudioSample pcmSample;
	Node_AudioStream_Pcm playingStream;

	QueuedSound(byte type, int soundId, int loops, int delay, int volume, int position, int rate, Animable source) {
		this.type = type;
		this.soundId = soundId;
		this.loops = loops;
		this.delay = delay;
		this.volume = volume;
		this.position = position;
		this.rate = rate;
		this.source = source;
	}

	/**
	 * True for types 2 and 3, and false for 1 or any other value; check is unused.
	 */
	final boolean isStreamed(byte check) {
		return type == 2 || type == 3;
	}
}
