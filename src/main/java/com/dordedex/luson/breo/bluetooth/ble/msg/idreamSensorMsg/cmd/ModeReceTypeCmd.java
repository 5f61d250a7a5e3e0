/*
 * Command carrying the current mode, the set work time and one reserved byte under the base
 * header, with 0x56 passed to the base class. Write and read handle the bytes in the same order:
 * set_mode, work_time, reserve.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ModeReceTypeCmd extends BaseIdreamCmdMsg {


    //当前模式值   1 个字节
    public byte set_mode;

    //当前设置工作时间   1 个字节
    public byte work_time;

    //预留     1 个字节
    public byte reserve =  0x00;





    public ModeReceTypeCmd() {
        super((byte)0x56);
    }

    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        this.set_mode = EndianUtil.readByte(in);
        this.work_time = EndianUtil.readByte(in);
        // The reserved byte takes whatever value was received, replacing the zero default.
        this.reserve = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // 3 is the count of the bytes written next.
        writeHeader(out, (byte)3);
        EndianUtil.writeByte(out, this.set_mode);
        EndianUtil.writeByte(out, this.work_time);
        EndianUtil.writeByte(out, this.reserve);

    }

    @Override
    public String toString() {
        return "ModeReceTypeCmd{" +
                "set_mode=" + set_mode +
                ", work_time=" + work_time +
                ", reserve=" + reserve +
                "} " + super.toString();
    }
}
