/*
 * Turns article HTML into plain text with Html.fromHtml, then tidies its whitespace.
 */
package textutil;

import android.text.Html;

/**
 * Plain text out of an article's HTML.
 */
public final class TextExtractor {

    private TextExtractor() {
    }

    /**
     * The text of the HTML without its markup, whitespace runs folded; "" for null.
     */
    public static String getPlainText(String html) {
        if (html == null) {
            return "";
        }
        String text = Html.fromHtml(html).toString();
        // Non-breaking spaces become spaces, and runs of other horizontal whitespace fold into one
        // space. Three or more newlines shrink to two, and the ends are trimmed. For example, a,
        // two non-breaking spaces, b, four newlines, c gives "a b", a blank line, then c.
        return text.replace('\u00a0', ' ').replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\n{3,}", "\n\n").trim();
    }
}
