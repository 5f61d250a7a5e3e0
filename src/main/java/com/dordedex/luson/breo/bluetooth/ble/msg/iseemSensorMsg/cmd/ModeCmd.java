/*
 * Two-byte mode message under command MODE (0x06). massage_mode comes before mode_status, both
 * when read after the header and when written after a header declaring length 2.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 开关机/工作模式指令
 */
public class ModeCmd extends BaseIseemCmdMsg{

    public ModeCmd()
    {
        super(MODE);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        massage_mode   = EndianUtil.readByte(dis);
        mode_status    = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // Length 2 counts massage_mode and mode_status, and readBody takes them in this same
        // order, so reordering one side without the other swaps the two values.
        writeHeader(dos,(byte)2);
        EndianUtil.writeByte(dos,massage_mode);
        EndianUtil.writeByte(dos,mode_status);
    }

    public byte massage_mode; //开关机/工作模式
    public byte mode_status; //工作模式的强度/开关机状态

    @Override
    public String toString() {
        return "ModeCmd{" +
                " massage_mode=" + massage_mode +
                " mode_status=" + mode_status +
                "}" +  super.toString();
    }
}
