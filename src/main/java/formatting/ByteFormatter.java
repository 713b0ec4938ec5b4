/*
 * Per-byte hex text, used by ByteArrays.join.
 */
package formatting;

/**
 * Writes a byte as two lowercase hex digits.
 */
public final class ByteFormatter {
    public final String format(byte value) {
        // The mask makes -1 print as ff, not as a signed value.
        return String.format("%02x", value & 0xff);
    }
}
