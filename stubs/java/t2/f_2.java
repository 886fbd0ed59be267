// Stand-in for the string helper of an outside library that the project names only by its shrunk
// name (t2.f_2); app.config2.DpmConfig calls it for its fallback value when no "dpm" section exists.
package t2;

public final class f_2 {

    private f_2() {
    }

    /** The value itself, or an empty string for null. */
    public static String d(String value) {
        return value == null ? "" : value;
    }
}
