/*
 * Command 99 with a one-byte body: the header declares length 1, and the only payload is the
 * reserve byte, which defaults to 0 and is read back the same way.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 手机向设备发送接收版本信息的指令
 */

public class VersionReceCmdCmd extends BaseIdreamCmdMsg {
    public VersionReceCmdCmd() {
        super((byte) 99);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        reserve = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {

        // Length 1 covers exactly the single reserve byte written after it, so adding a field
        // means raising this count and reading the field in readBody in the same order.
        writeHeader(dos, (byte) 1);
        EndianUtil.writeByte(dos, reserve);
    }


    @Override
    public String toString() {
        return "VersionReceCmdCmd{" +
                "reserve=" + reserve +
                "} " + super.toString();
    }

    public byte reserve = 0;

}
