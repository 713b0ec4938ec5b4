/*
 * Hex text of a whole byte array, built by calling ByteFormatter once per byte; an empty array
 * gives an empty sequence.
 */
package collections;

import formatting.ByteFormatter;

public final class ByteArrays {
    /**
     * Writes each byte in turn with the formatter, with nothing between them.
     */
    public static CharSequence join(byte[] bytes, ByteFormatter formatter) {
        final StringBuilder text = new StringBuilder();
        for (byte value : bytes) {
            text.append(formatter.format(value));
        }
        return text;
    }
}
