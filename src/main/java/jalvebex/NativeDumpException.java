package jalvebex;

/**
 * Represents a native crash read from a minidump file.
 */
public class NativeDumpException extends RuntimeException {

    /**
     * Carries a fixed message only, with no cause or dump details attached.
     */
    public NativeDumpException() {
        super("Native exception read from a minidump file");
    }
}
