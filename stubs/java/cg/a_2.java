// Stand-in for the assertion helper of an outside library that the project names only by its
// shrunk name (cg.a_2); app.log.DebugAssertions calls it when debugging is on.
package cg;

public final class a_2 {

    private a_2() {
    }

    /** Fails with the message when the object is null. */
    public static void b(String message, Object object) {
        if (object == null) {
            throw new AssertionError(message);
        }
    }

    /** Fails with the message when the condition is false. */
    public static void c(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    /** Logs the message. */
    public static void d(String message) {
        android.util.Log.d("DebugAssertions", message);
    }
}
