/*
 * Nine alignment values. fromString maps text such as "top-left" to TOP_LEFT regardless of case,
 * and falls back to CENTER.
 */
package app.config;

import java.util.Locale;

public enum Gravity {

    CENTER, BOTTOM, TOP, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT;

    public static Gravity fromString(String value) {
        Gravity result;
        try {
            result = Gravity.valueOf(value.replace("-", "_").toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            // Null input and unknown names such as "middle" end up here.
            result = Gravity.CENTER;
        }
        return result;
    }
}
