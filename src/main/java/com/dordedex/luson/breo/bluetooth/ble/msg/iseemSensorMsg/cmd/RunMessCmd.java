/*
 * Status report under command RUN_MESS (0x69) that packs eight one-byte fields into one frame,
 * gathering values that single-purpose commands such as ModeCmd, TemperatureCmd and BatteryCmd
 * each carry alone. readBody and writeBody use the identical field order after the header, and
 * writeBody declares length 8.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 工作状态上报
 */
public class RunMessCmd extends BaseIseemCmdMsg{

    public RunMessCmd()
    {
        super(RUN_MESS);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        // This is the wire order: mode, MP3 state, heating, air strength, time, battery, waveform,
        // then mode status. It differs from SetDiyModeCmd, which starts with the waveform, so each
        // class must keep its own sequence.
        readHeader(dis);
        massage_mode = EndianUtil.readByte(dis);
        mp3_state    = EndianUtil.readByte(dis);
        hot_compress = EndianUtil.readByte(dis);
        air_strength = EndianUtil.readByte(dis);
        time         = EndianUtil.readByte(dis);
        battery      = EndianUtil.readByte(dis);
        air_waveform = EndianUtil.readByte(dis);
        mode_status  = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // Length 8 counts one byte per field below, so adding or removing a field means changing
        // this count and readBody together.
        writeHeader(dos,(byte)8);
        EndianUtil.writeByte(dos,massage_mode);
        EndianUtil.writeByte(dos,mp3_state);
        EndianUtil.writeByte(dos,hot_compress);
        EndianUtil.writeByte(dos,air_strength);
        EndianUtil.writeByte(dos,time);
        EndianUtil.writeByte(dos,battery);
        EndianUtil.writeByte(dos,air_waveform);
        EndianUtil.writeByte(dos,mode_status);
    }

    public byte massage_mode; // 按摩的模式
    public byte mp3_state; // mp3的状态
    public byte hot_compress;
    public byte air_strength;
    public byte time;
    public byte battery;
    public byte air_waveform;
    public byte mode_status;

    /**
     * The text prints mp3_state under the label mp3_status.
     */
    @Override
    public String toString() {
        return "RunMessCmd{" +
                " massage_mode=" + massage_mode +
                " mp3_status=" + mp3_state +
                " hot_compress=" + hot_compress +
                " air_strength=" + air_strength +
                " time=" + time +
                " battery=" + battery +
                " air_waveform=" + air_waveform +
                " mode_status=" + mode_status +
                "}" +  super.toString();
    }
}
