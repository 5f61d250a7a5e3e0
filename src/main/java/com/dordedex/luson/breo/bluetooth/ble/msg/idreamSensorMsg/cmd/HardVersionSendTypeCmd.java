/*
 * Hardware-version command whose body is a fixed five-byte array. The constructor allocates it
 * zero-filled, read replaces it with five bytes from the stream, and write sends the header
 * followed by the array.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

//发送的是5个字节
public class HardVersionSendTypeCmd extends BaseIdreamCmdMsg {


    public byte[] versions;



    public HardVersionSendTypeCmd() {
        super((byte)0x64);
        // Zero-filled, so a new command can be written before any version is set.
        versions = new byte[5];
    }

    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);
        this.versions = EndianUtil.readBytes(in, 5);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The header always says 5, but writeBytes sends versions.length bytes, so any array
        // assigned to versions must hold exactly five.
        writeHeader(out, (byte)5);
        EndianUtil.writeBytes(out, this.versions, 0, this.versions.length);
    }

    @Override
    public String toString() {
        return "HardVersionSendTypeCmd{" +
                "versions=" + Arrays.toString(versions) +
                "} " + super.toString();
    }
}
