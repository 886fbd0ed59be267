/*
 * Maps a header placement setting string to one of three modes, matching it against each
 * constant's stored text.
 */
package app.reader5;

/** 
 * Header placement modes; unknown or missing values map to TOPAUTOHIDE.
 */
public enum HeaderPosition {
    TOPFIXED("topfixed"), TOPAUTOHIDE("topautohide"), TOPOVERLAY("topoverlay");

    private final String value;

    HeaderPosition(String value) {
        this.value = value;
    }

    public static HeaderPosition fromValue(String value) {
        if (value != null) {
            for (HeaderPosition v : values()) {
                // Comparison ignores case, so "TopFixed" yields TOPFIXED.
                if (value.equalsIgnoreCase(v.value)) {
                    return v;
                }
            }
        }
        return TOPAUTOHIDE;
    }
}
