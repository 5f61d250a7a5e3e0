/*
 * Heating message under command TEMPERATURE (0x51) whose one-byte body is hot_compress: readBody
 * takes it after the header, and writeBody writes it after a length-1 header.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 加热指令
 */
public class TemperatureCmd extends BaseIseemCmdMsg{

    public TemperatureCmd()
    {
        super(TEMPERATURE);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        hot_compress = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // Length 1 matches the single hot_compress byte, which is all that readBody reads after
        // the header.
        writeHeader(dos,(byte)1);
        EndianUtil.writeByte(dos,hot_compress);
    }

    public byte hot_compress;

    @Override
    public String toString() {
        // The printed label is "Temperature" rather than the class name, which matters when
        // searching logs for this message.
        return "Temperature{" +
                " hot_compress=" + hot_compress +
                "}" +  super.toString();
    }
}
