package app.text;

import androidx.annotation.Nullable;

public class StringUtils {
  /** Result of splitting an empty string. */
  private static String[] EMPTY = {};

  /**
   * String equality comparison utility which accepts CharSequence parameters
   * (which are also used by EditText).
   *
   * @param a Text one
   * @param b Text two
   *
   * @return True if the two text sequences contain the same text.
   */
  public static boolean equalsChars(final CharSequence a, final CharSequence b) {
    boolean toReturn = true;
    if (a == b) {
      return true;
    } else if (a == null || b == null) {
      return false;
    } else {
      final int length = a.length();
      if (length != b.length()) {
        return false;
      } else {
        // Two Strings are compared directly; other sequences char by char.
        if (a instanceof String && b instanceof String) {
          toReturn = a.equals(b);
        } else {
          // The loop keeps running after a mismatch, but the result stays false.
          for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) {
              toReturn = false;
            }
          }
        }
      }
    }
    return toReturn;
  }

  /**
   *  Returns true if the specified string is null or empty.
   *
   * @param   string              The string to check for emptiness
   *
   * @return  True if string is null or empty.
   */
  public static boolean isEmpty(@Nullable CharSequence string) {
    boolean toReturn = false;
    if ((string == null || string.length() == 0)) {
      toReturn = true;
    }
    return toReturn;
  }

  /** Split a string into array, using limit -1
   *
   * @param string     String to split
   * @param regex      Regular expression
   * @return           Array of parts
   */
  public static String[] split(String string, String regex) {
    String[]  toReturn = EMPTY;
    // Every split uses limit -1 so trailing empty parts are kept. An empty input returns the
    // shared empty array instead of an array holding one empty string. A null string throws
    // NullPointerException.
    if (string.length() != 0) {
      toReturn = string.split(regex, -1);
    }
    return toReturn;
  }
}
