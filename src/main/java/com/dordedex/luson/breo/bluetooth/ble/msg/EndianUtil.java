/*
 * Thin wrappers over DataInputStream and DataOutputStream for single bytes and byte runs, so
 * message classes read and write fields through one place.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Field reader and writer for the message classes. Every field on the wire is a single byte or a
 * run of bytes, so no byte order has to be applied.
 */
public class EndianUtil {

    public static byte readByte(DataInputStream in) throws IOException {
        // Throws EOFException at the end of the stream.
        return in.readByte();
    }

    public static void writeByte(DataOutputStream out, byte value) throws IOException {
        out.writeByte(value);
    }

    /**
     * Reads exactly count bytes; a shorter stream throws EOFException.
     */
    public static byte[] readBytes(DataInputStream in, int count) throws IOException {
        // A negative count throws NegativeArraySizeException before anything is read.
        byte[] bytes = new byte[count];
        in.readFully(bytes);
        return bytes;
    }

    public static void writeBytes(DataOutputStream out, byte[] src, int offset, int count) throws IOException {
        // An offset or count outside src throws IndexOutOfBoundsException.
        out.write(src, offset, count);
    }
}
