/*
 * String helpers that pass straight to String methods, so null arguments throw as those methods
 * do.
 */
package strings;

public final class StringFunctions {
    public static String toText(CharSequence text) {
        return text.toString();
    }

    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    /**
     * The index of the last character, or -1 for an empty string.
     */
    public static int lastIndex(String text) {
        return text.length() - 1;
    }
}
