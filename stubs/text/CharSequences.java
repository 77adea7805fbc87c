// Stand-in for the Kotlin text helper that trims whitespace from both ends.
package text;

import app.carrier.util.TextChars;

public abstract class CharSequences {
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && TextChars.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && TextChars.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
