/*
 * A non-instantiable holder of static checks; checkNotNull returns its argument, so a check fits
 * inside an assignment or a call.
 */
package app.util;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
