/*
 * The base for one-command messages. PackageMsg's packsSensor and unpacksSensor call writeBody and
 * readBody, which default to packBody and unpackBody, which default to the head alone. Each layer
 * delegates to the next, so a subclass may override either pair, and any layer it leaves alone
 * keeps the head-only default.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.base;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message holding one command field: the head (command byte, body length) and the body.
 * Subclasses override one of the two hook families, readBody/writeBody or unpackBody/packBody,
 * and start the body with readHeader/writeHeader (or unpackHead/packHead).
 */
public abstract class BaseSensorMsg extends PackageMsg {

    /** Command byte of this message. */
    public byte cmd;
    /** Body length from the last head read. */
    public byte bodyLength;

    public BaseSensorMsg(byte deviceType, byte cmd) {
        super(deviceType);
        // bodyLength stays 0 until a head is read.
        this.cmd = cmd;
    }

    @Override
    public void packsSensor(DataOutputStream out) throws IOException {
        writeBody(out);
    }

    @Override
    public void unpacksSensor(DataInputStream in) throws IOException {
        readBody(in);
    }

    protected void writeBody(DataOutputStream out) throws IOException {
        packBody(out);
    }

    protected void readBody(DataInputStream in) throws IOException {
        unpackBody(in);
    }

    /**
     * Default body: the head alone, with length 0.
     */
    protected void packBody(DataOutputStream out) throws IOException {
        // With cmd 0x05 this writes the two bytes 05 00.
        packHead(out, (byte) 0);
    }

    protected void unpackBody(DataInputStream in) throws IOException {
        unpackHead(in);
    }

    protected void writeHeader(DataOutputStream out, byte length) throws IOException {
        // The command comes first and the length second; readHeader reads them in the same order.
        EndianUtil.writeByte(out, cmd);
        EndianUtil.writeByte(out, length);
    }

    protected void readHeader(DataInputStream in) throws IOException {
        // This overwrites the constructor's cmd, so a received message carries the command from
        // the wire.
        this.cmd = EndianUtil.readByte(in);
        // bodyLength is a signed byte, so a length of 200 reads as -56 unless it is masked with &
        // 0xFF.
        this.bodyLength = EndianUtil.readByte(in);
    }

    protected void packHead(DataOutputStream out, byte length) throws IOException {
        writeHeader(out, length);
    }

    protected void unpackHead(DataInputStream in) throws IOException {
        readHeader(in);
    }

    @Override
    public String toString() {
        // The output appends PackageMsg's own toString.
        return "BaseSensorMsg{" +
                "cmd=" + cmd +
                ", bodyLength=" + bodyLength +
                "} " + super.toString();
    }
}
