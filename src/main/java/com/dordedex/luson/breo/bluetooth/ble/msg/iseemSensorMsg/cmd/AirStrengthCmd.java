/*
 * Carries a single air-strength byte under command AIR_STRENGTH (0x60). Writing emits a length-1
 * header followed by the byte; reading consumes the header before taking that one byte.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 当前气囊强度
 */
public class AirStrengthCmd extends BaseIseemCmdMsg{

    public AirStrengthCmd()
    {
        super(AIR_STRENGTH);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        air_strength = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // Length 1 equals the one payload byte written next, and readBody takes exactly one byte
        // after the header, so the two stay in step.
        writeHeader(dos,(byte)1);
        EndianUtil.writeByte(dos,air_strength);
    }

    public byte air_strength;


    @Override
    public String toString() {
        return "AirStrengthCmd{" +
                " air_strength=" + air_strength +
                "}" +  super.toString();
    }
}
