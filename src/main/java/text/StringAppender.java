/*
 * Appends any value to a StringBuilder and prints arrays by their elements, not by the identity
 * text Object.toString gives.
 */
package text;

import java.util.Arrays;

/**
 * Appends values to a StringBuilder, writing arrays by content.
 */
public final class StringAppender {

    private StringAppender() {
    }

    public static void append(StringBuilder sb, Object value) {
        if (value instanceof Object[]) {
            // deepToString also descends into nested arrays, e.g. {{1},{2}} becomes "[[1], [2]]".
            sb.append(Arrays.deepToString((Object[]) value));
        } else if (value != null && value.getClass().isArray()) {
            // a primitive array: deepToString formats it as the only element of a wrapper array
            String text = Arrays.deepToString(new Object[] { value });
            // Drops the wrapper's brackets: for int[]{1, 2} the text is "[[1, 2]]", and characters
            // 1 to length-1 give "[1, 2]".
            sb.append(text, 1, text.length() - 1);
        } else {
            // null also lands here and appends "null".
            sb.append(value);
        }
    }
}
