package galdeto.asign.client.util;

/**
 * A value that may be absent. Unlike java.util.Optional it can be built from null, which is how
 * callers express "no value" through Rx streams that do not carry nulls.
 */
public class Optional<T> {

    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * Null when empty.
     */
    public T get() {
        return value;
    }
}
