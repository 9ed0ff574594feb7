package jaclib.memory.heap;

public class NativeHeapBuffer extends jaclib.memory.Buffer {
}
