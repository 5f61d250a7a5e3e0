/*
 * Timer message under command TIME (0x40) with a three-byte body: an on/off flag, the minutes
 * value and a reserved byte. Both directions use this order after a header declaring length 3.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 设置定时器时间
 * 设备返回给手机，表示当前设置了多少分钟
 * 手机发送给设备表示需要设置多少分钟
 */
public class TimeCmd extends BaseIseemCmdMsg{

    public TimeCmd()
    {
        super(TIME);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        set_timer_open = EndianUtil.readByte(dis);
        // The minutes are read as a signed byte, so a wire value of 150 shows here as -106 (150 -
        // 256).
        time  = EndianUtil.readByte(dis);
        tmp   = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // The reserved tmp byte is included in length 3 and is sent as 0 by default, keeping the
        // body a fixed three bytes.
        writeHeader(dos,(byte)3);
        EndianUtil.writeByte(dos,set_timer_open);
        EndianUtil.writeByte(dos,time);
        EndianUtil.writeByte(dos,tmp);
    }

    public byte set_timer_open;//是否开启定时器
    public byte time;//设置多少分钟
    public byte tmp = 0;//预留字段

    @Override
    public String toString() {
        return "TimeCmd{" +
                " set_timer_open=" + set_timer_open +
                " time=" + time +
                " tmp=" + tmp +
                "}" +  super.toString();
    }
}
