package jaclib.memory;

public class Buffer implements Source {
}
