/*
 * Builds and reads the byte frames exchanged with the devices, while each concrete message
 * supplies only its command fields through packsSensor and unpacksSensor. Sending goes through
 * packsPackage: it writes the fixed six-byte head, the fields and placeholder CHK and EOI bytes,
 * fills in CHK over the unescaped bytes, then escapes the whole frame. Receiving runs the same
 * steps in reverse: unescape, verify CHK, take the DEVICE byte, then pass the body to
 * unpacksSensor.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.base;

import com.dordedex.luson.breo.bluetooth.ble.msg.Protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * One device frame: STX, VER, DEVICE, COMM, PAKET_ID, packet id, the command fields written by
 * packsSensor, CHK and EOI, escaped as in {@link Protocol}. Messages travel inside Intents, so
 * they are Serializable.
 */
public abstract class PackageMsg implements Serializable, Cloneable {

    public static final byte STX = 0x4E;
    public static final byte EOI = 0x4E;
    public static final byte VER = 0x01;
    /** COMM of frames sent by the phone; devices report with 0x03. */
    public static final byte COMM_WRITE = 0x02;
    public static final byte PAKET_ID = 0x20;
    public static final byte PACKET_NO = (byte) 0xFF;
    /** STX up to the packet id. */
    private static final int HEAD_LENGTH = 6;

    /** DEVICE byte: 0x41 (65) iDream5S, 0x21 (33) iSeem, 0x05 WOWO2. */
    public byte pDeviceType;

    public PackageMsg(byte deviceType) {
        this.pDeviceType = deviceType;
    }

    public abstract void packsSensor(DataOutputStream out) throws IOException;

    public abstract void unpacksSensor(DataInputStream in) throws IOException;

    /**
     * The whole escaped frame, ready to be written to the device.
     */
    public byte[] packsPackage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.write(new byte[]{STX, VER, pDeviceType, COMM_WRITE, PAKET_ID, PACKET_NO});
            packsSensor(out);
            out.writeByte(0); // CHK, set below
            out.writeByte(EOI);
        } catch (IOException e) {
            // A stream over a byte array does not fail.
            throw new IllegalStateException(e);
        }
        byte[] raw = bytes.toByteArray();
        // CHK covers indices 1 through length-3, which is VER up to the last field byte, and
        // leaves out STX, CHK and EOI. With a 5-byte body the frame is 6 + 5 + 2 = 13 bytes, CHK
        // sits at index 11, and the sum spans indices 1 to 10.
        raw[raw.length - 2] = Protocol.checksum(raw, 1, raw.length - 3);
        // Escaping comes last, so CHK is computed over the raw bytes, matching unpacksPackage,
        // which checks it only after unescaping.
        return Protocol.escapeMsg(raw);
    }

    /**
     * Reads a frame as received (still escaped): keeps its DEVICE byte and reads the command
     * fields. A frame whose CHK does not match throws IOException.
     */
    public void unpacksPackage(byte[] frame) throws IOException {
        // Unescape first, because CHK and every offset below refer to the raw frame, not the
        // escaped one.
        byte[] raw = Protocol.unescapeMsg(frame, 0, frame.length);
        if (Protocol.checksum(raw, 1, raw.length - 3) != raw[raw.length - 2]) {
            throw new IOException("checksum mismatch");
        }
        // Index 2 is DEVICE, after STX and VER; the received value replaces the one passed to the
        // constructor.
        this.pDeviceType = raw[2];
        // The body runs from offset 6 up to CHK, raw.length - 8 bytes, so for the 13-byte frame
        // above unpacksSensor sees exactly the 5 field bytes and never CHK or EOI.
        unpacksSensor(new DataInputStream(
                new ByteArrayInputStream(raw, HEAD_LENGTH, raw.length - HEAD_LENGTH - 2)));
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly; it cannot throw here because the class
            // implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "PackageMsg{" +
                "pDeviceType=" + pDeviceType +
                '}';
    }
}
