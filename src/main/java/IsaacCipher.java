/**
 * The ISAAC stream cipher that masks packet opcodes: seeded at login with the same ints on both
 * ends, each readKey gives the next 32-bit key of the stream.
 */
class IsaacCipher {
	// Zone packet with no reader yet: its place in PacketRegistry.buildPacketTable.
	static IncomingPacket incomingPacket = new IncomingPacket(64, -2);
	/**
	 * Output block of 256 keys; readKey hands them out from index 255 down to 0.
	 */
	private int[] results = new int[256];
	/**
	 * Internal state, mixed from the seed by init and rewritten by every generate.
	 */
	private int[] memory = new int[256];
	/**
	 * Keys left in results before the next refill; 256 right after init.
	 */
	private int count;
	private int accumulator;
	private int last;
	/**
	 * Rises by one per block and is added into last, so successive blocks start from different
	 * values.
	 */
	private int counter;

	/**
	 * Seed ints past 256 are ignored; a shorter seed leaves the remaining result slots zero before
	 * mixing.
	 */
	IsaacCipher(int[] seed) {
		for (int i = 0; i < seed.length && i < 256; i++) {
			this.results[i] = seed[i];
		}
		this.init();
	}

	/**
	 * Decrement, then test: when count passes 0 a new block is made and reading restarts at 255,
	 * so results[0] is used before each refill.
	 */
	final int readKey() {
		if (this.count-- == 0) {
			this.generate();
			this.count = 255;
		}
		return this.results[this.count];
	}

	/** The key readKey returns next, without using it up. */
	final int peekKey(byte guard) {
		// At 0 it refills and sets 256, not 255, because nothing is consumed; readKey then
		// decrements to 255 and returns this same key.
		if (this.count == 0) {
			this.generate();
			this.count = 256;
		}
		return this.results[this.count - 1];
	}

	/**
	 * One round over all 256 memory words, rewriting every result; the shift of the accumulator
	 * cycles 13, 6, 2, 16 by i & 3.
	 */
	private final void generate() {
		this.last += ++this.counter;
		for (int i = 0; i < 256; i++) {
			int x = this.memory[i];
			switch (i & 3) {
				case 0: this.accumulator ^= this.accumulator << 13; break;
				case 1: this.accumulator ^= this.accumulator >>> 6; break;
				case 2: this.accumulator ^= this.accumulator << 2; break;
				default: this.accumulator ^= this.accumulator >>> 16; break;
			}
			// Adds the word half the table away; & 0xff wraps the index.
			this.accumulator += this.memory[(i + 128) & 0xff];
			int y;
			// Bits of x choose one memory word for the new value y, and bits of y then choose the
			// word that makes the result.
			this.memory[i] = y = this.memory[(x >>> 2) & 0xff] + this.accumulator + this.last;
			this.results[i] = this.last = this.memory[(y >>> 10) & 0xff] + x;
		}
	}

	private final void init() {
		int a, b, c, d, e, f, g, h;
		a = b = c = d = e = f = g = h = 0x9e3779b9;
		// Four scrambling rounds spread the starting value over all eight words before any seed is
		// added.
		for (int i = 0; i < 4; i++) {
			a ^= b << 11; d += a; b += c;
			b ^= c >>> 2; e += b; c += d;
			c ^= d << 8; f += c; d += e;
			d ^= e >>> 16; g += d; e += f;
			e ^= f << 10; h += e; f += g;
			f ^= g >>> 4; a += f; g += h;
			g ^= h << 8; b += g; h += a;
			h ^= a >>> 9; c += h; a += b;
		}
		// The first pass adds the seed held in results; the second folds in the memory the first
		// pass wrote, spreading each seed word further.
		for (int pass = 0; pass < 2; pass++) {
			int[] source = pass == 0 ? this.results : this.memory;
			for (int i = 0; i < 256; i += 8) {
				a += source[i]; b += source[i + 1]; c += source[i + 2]; d += source[i + 3];
				e += source[i + 4]; f += source[i + 5]; g += source[i + 6]; h += source[i + 7];
				a ^= b << 11; d += a; b += c;
				b ^= c >>> 2; e += b; c += d;
				c ^= d << 8; f += c; d += e;
				d ^= e >>> 16; g += d; e += f;
				e ^= f << 10; h += e; f += g;
				f ^= g >>> 4; a += f; g += h;
				g ^= h << 8; b += g; h += a;
				h ^= a >>> 9; c += h; a += b;
				this.memory[i] = a; this.memory[i + 1] = b; this.memory[i + 2] = c; this.memory[i + 3] = d;
				this.memory[i + 4] = e; this.memory[i + 5] = f; this.memory[i + 6] = g; this.memory[i + 7] = h;
			}
		}
		// A block is made before any key is read; count 256 makes readKey start at results[255].
		this.generate();
		this.count = 256;
	}

	/** The first test of FileLoader.isMaskValid: true when bit 0x100000 of flags is set. */
	static final boolean checkMask(byte guard, int flags, int id) {
		// Which bit is a choice: the same as TextureFlags.isFlagged, which opens the mirrored
		// RenderStateUtil.isFlagSupported.
		return (flags & 0x100000) != 0;
	}
}
