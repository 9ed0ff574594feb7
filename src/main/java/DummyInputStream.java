/*
 * An input stream that is always at its end and never has bytes waiting to be read.
 */
import java.io.InputStream;

/**
 * Stands in for a connection's input once it is cut off: nothing ever arrives.
 */
class DummyInputStream extends InputStream {
	public final int read() {
		return -1;
	}

	public final int available() {
		return 0;
	}
}
