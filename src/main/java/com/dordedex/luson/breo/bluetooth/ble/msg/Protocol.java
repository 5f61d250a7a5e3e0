/*
 * Wire-level helpers. A frame is built and checksummed first, then escaped with escapeMsg before
 * sending. On receipt it is unescaped with unescapeMsg first, then its CHK is compared with
 * checksum over the plain fields.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg;

import java.io.ByteArrayOutputStream;

/**
 * Frame escaping and checksum shared by all device frames (STX 0x4E, VER, DEVICE, COMM, 0x20,
 * packet id, command fields, CHK, EOI 0x4E). Between the first and the last byte 0x4E is sent as
 * 5E 4D and 0x5E as 5E 5D, so 0x4E only ever marks a frame's start and end.
 */
public class Protocol {

    public static final byte FRAME_MARK = 0x4E;
    private static final byte ESCAPE = 0x5E;
    private static final byte ESCAPED_MARK = 0x4D;
    private static final byte ESCAPED_ESCAPE = 0x5D;

    /**
     * Escapes every byte but the first and the last. The result has no padding.
     */
    public static byte[] escapeMsg(byte[] raw) {
        // The extra 4 is only a starting capacity; the buffer grows as escapes are added.
        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length + 4);
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            // The first and last bytes are the frame marks and are written unchanged. Example: 4E
            // 01 4E 5E 4E becomes 4E 01 5E 4D 5E 5D 4E.
            if (i == 0 || i == raw.length - 1) {
                out.write(b);
            } else if (b == FRAME_MARK) {
                out.write(ESCAPE);
                out.write(ESCAPED_MARK);
            } else if (b == ESCAPE) {
                out.write(ESCAPE);
                out.write(ESCAPED_ESCAPE);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /**
     * Undoes escapeMsg on src[offset .. offset + length): 5E 4D gives 4E and 5E 5D gives 5E. A 5E
     * at the end of the range (the range may end inside an escaped checksum) or before any other
     * byte is copied as it is.
     */
    public static byte[] unescapeMsg(byte[] src, int offset, int length) {
        // The output is never longer than length, since each pair shrinks to one byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            byte b = src[i];
            // The i + 1 < end test keeps the lookahead inside the range. Example: 5E 4D 5E 5D
            // gives 4E 5E.
            if (b == ESCAPE && i + 1 < end && src[i + 1] == ESCAPED_MARK) {
                out.write(FRAME_MARK);
                // Skips the second byte of the pair.
                i++;
            } else if (b == ESCAPE && i + 1 < end && src[i + 1] == ESCAPED_ESCAPE) {
                out.write(ESCAPE);
                i++;
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /**
     * CHK of an unescaped frame: the bitwise NOT of the sum of raw[offset .. offset + length), low
     * 8 bits (the frame sums VER up to the last field byte).
     */
    public static byte checksum(byte[] raw, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            // & 0xFF adds each byte as 0–255 instead of as a signed value.
            sum += raw[i] & 0xFF;
        }
        // The cast keeps the low 8 bits, which equals the NOT of the sum modulo 256. Example:
        // bytes 01 02 03 sum to 6, giving 0xF9.
        return (byte) ~sum;
    }
}
