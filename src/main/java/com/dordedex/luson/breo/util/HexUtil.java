/*
 * Formats single bytes as hex text.
 */
package com.dordedex.luson.breo.util;

/**
 * Hex text for log output.
 */
public class HexUtil {

    /**
     * value as "0x" and two upper-case hex digits, e.g. (byte) -1 gives "0xFF".
     */
    public static String toHex16(byte value) {
        // The mask turns the byte into an int from 0 to 255, so -1 prints as FF.
        return String.format("0x%02X", value & 0xFF);
    }
}
