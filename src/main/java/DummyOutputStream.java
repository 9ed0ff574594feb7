/*
 * An output stream that takes every byte, discards it and never fails.
 */
import java.io.OutputStream;

/**
 * Stands in for a connection's output once it is cut off: what is written goes nowhere.
 */
class DummyOutputStream extends OutputStream {
	public final void write(int b) {
	}
}
