package sytenor.core.core.core.breaker.punctuation;

/**
 * Character classes used when choosing where a line of text may break.
 */
public final class PunctuationUtils {

    private PunctuationUtils() {
    }

    /**
     * True when the string is one whitespace or punctuation character: ASCII punctuation and the
     * Unicode punctuation categories, which hold the CJK and full-width marks such as "，" and "。".
     * Null, empty and longer strings give false.
     */
    public static boolean isPunctuationOrSpace(String oneChar) {
        // Counting code points rather than chars lets a surrogate pair pass as one character.
        if (oneChar == null || oneChar.isEmpty() || oneChar.codePointCount(0, oneChar.length()) != 1) {
            return false;
        }
        int c = oneChar.codePointAt(0);
        // isSpaceChar adds no-break spaces such as U+00A0, which isWhitespace leaves out.
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return true;
        }
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            // The bounds 33 to 126 keep out control characters, space and DEL.
            default:
                // ASCII symbols such as $ + < = > ^ ` | ~ count as punctuation too
                return c < 128 && !Character.isLetterOrDigit(c) && c > 32 && c != 127;
        }
    }
}
