package jaclib.memory;

public interface Source {
}
