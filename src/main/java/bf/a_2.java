/*
 * Holds a static null check that returns its argument, so a call can check and assign in one
 * expression.
 */
package bf;

/**
 * Argument checks.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Fails with a NullPointerException when the reference is null, else gives it back.
     */
    public static <T> T c(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
