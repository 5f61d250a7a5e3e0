/*
 * Carries a five-byte version block under command 102. Reading consumes the header and then five
 * bytes into versions; writing emits a header with length 5 followed by the array. It matches
 * VersionSendTypeCmd except for the command code, which is 101 there.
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
public class OxlibVersionSendTypeCmd extends BaseIdreamCmdMsg {
    public OxlibVersionSendTypeCmd() {
        super((byte) 102);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        // The header is consumed first, so the five bytes read next are the body and not header
        // fields.
        readHeader(dis);
        versions = EndianUtil.readBytes(dis, 5);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {

        // The length 5 is the number of body bytes written next, one per entry of the default
        // array.
        writeHeader(dos, (byte) 5);
        EndianUtil.writeBytes(dos, versions, 0, versions.length);
    }

    @Override
    public String toString() {
        return "OxlibVersionSendTypeCmd{" +
                "versions=" + Arrays.toString(versions) +
                "} " + super.toString();
    }

    public byte[] versions = new byte[5];


}
