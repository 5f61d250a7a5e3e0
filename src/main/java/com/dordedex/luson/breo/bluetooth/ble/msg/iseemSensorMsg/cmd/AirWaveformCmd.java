/*
 * Carries a single air-waveform byte under command AIR_WAVEFORM (0x52). Writing emits a length-1
 * header followed by the byte; reading consumes the header before taking that one byte.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 当前气囊波形
 */
public class AirWaveformCmd extends BaseIseemCmdMsg{

    public AirWaveformCmd()
    {
        super(AIR_WAVEFORM);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        air_waveform = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // Length 1 equals the single air_waveform byte written next, and readBody reads exactly
        // one byte after the header.
        writeHeader(dos,(byte)1);
        EndianUtil.writeByte(dos,air_waveform);
    }

    public byte air_waveform;


    @Override
    public String toString() {
        return "AirWaveformCmd{" +
                " air_waveform=" + air_waveform +
                "}" +  super.toString();
    }
}
