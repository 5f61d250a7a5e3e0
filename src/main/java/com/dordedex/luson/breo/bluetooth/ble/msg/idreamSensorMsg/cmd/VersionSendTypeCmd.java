/*
 * Command 101 carrying five version bytes. readBody consumes the header and then exactly five
 * bytes into versions, replacing the default array; writeBody emits a length-5 header followed by
 * the array contents.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 手机--》设备
 * 版本软件信息
 */
public class VersionSendTypeCmd extends BaseIdreamCmdMsg {
    public VersionSendTypeCmd() {
        super((byte) 101);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        versions = EndianUtil.readBytes(dis, 5);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {

        // The declared length 5 matches the five bytes written from versions, and readBody reads
        // the same count, so both directions stay aligned.
        writeHeader(dos, (byte) 5);
        EndianUtil.writeBytes(dos, versions, 0, versions.length);
    }

    @Override
    public String toString() {
        return "VersionSendTypeCmd{" +
                "versions=" + Arrays.toString(versions) +
                "} " + super.toString();
    }

    /**
     * Starts as five zero bytes until set or read.
     */
    public byte[] versions = new byte[5];


}
