/*
 * Sets DIY mode under command SET_DIY_MODE (0x20) with one five-byte body. Instead of sending
 * AirWaveformCmd, TemperatureCmd, AirStrengthCmd and TimeCmd separately, it sends all of their
 * values together with a mode status, written and read in the same order after a length-5 header.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetDiyModeCmd extends BaseIseemCmdMsg
{
    public SetDiyModeCmd()
    {
        super(SET_DIY_MODE);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        air_waveform = EndianUtil.readByte(dis);
        temperature = EndianUtil.readByte(dis);
        air_strength = EndianUtil.readByte(dis);
        time = EndianUtil.readByte(dis);
        mode_status = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // Length 5 is one byte each for the five fields. air_waveform comes first here, whereas
        // RunMessCmd starts with massage_mode, so field order must not be copied between the two
        // classes.
        writeHeader(dos,(byte)5);
        EndianUtil.writeByte(dos,air_waveform);
        EndianUtil.writeByte(dos,temperature);
        EndianUtil.writeByte(dos,air_strength);
        EndianUtil.writeByte(dos,time);
        EndianUtil.writeByte(dos,mode_status);
    }
    public byte air_waveform;//空气囊波形
    public byte temperature;//温度
    public byte air_strength;//空气囊压力
    public byte time;//时间
    public byte mode_status;//模式状态

    @Override
    public String toString() {
        return "SetDiyModeCmd{" +
                " air_waveform=" + air_waveform +
                " temperature=" + temperature +
                " air_strength=" + air_strength +
                " time=" + time +
                " mode_status=" + mode_status +
                "}" +  super.toString();
    }
}
