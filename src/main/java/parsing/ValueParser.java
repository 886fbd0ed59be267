/*
 * Works in two passes. The first pass keeps the digits, turns each comma or dot that follows a
 * digit into '.', and remembers the position of the last one. The second pass copies the digits
 * and keeps only that last separator, and only when one or two digits follow it.
 */
package parsing;

/**
 * Turns a price as shown to the user ("4,99 €", "$1,234.50") into a plain decimal number text
 * ("4.99", "1234.50") for the trackers; text without digits gives "0".
 */
public final class ValueParser {

    private ValueParser() {
    }

    public static String parse(String text) {
        if (text == null) {
            return "0";
        }
        StringBuilder digits = new StringBuilder();
        int lastSeparator = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if ((c == ',' || c == '.') && digits.length() > 0) {
                // The position within digits, not within text, which the second pass compares
                // against.
                lastSeparator = digits.length();
                digits.append('.');
            }
        }
        if (digits.length() == 0) {
            return "0";
        }
        // Only the last separator is a decimal point, and only when at most two digits follow it;
        // the others group thousands.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c != '.') {
                result.append(c);
            } else if (i == lastSeparator && digits.length() - i - 1 <= 2 && digits.length() - i - 1 > 0) {
                result.append('.');
            }
        }
        return result.toString();
    }
}
