/*
 * Custom air data command (code 0x70) whose body is a five-byte airbag array, written and read
 * whole after the head.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DiyAirDataCmd extends BaseWowo2CmdMsg {

    public byte[] airbags = new byte[5];

    public DiyAirDataCmd() {
        super(DIY_AIR_DATA_CMD);

        // Every airbag starts at 0xFF, so a command sent without setting values carries five 0xFF
        // bytes.
        Arrays.fill(airbags, (byte) 0xFF);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        // The read length comes from the current array, while packHead declares a fixed 0x05, so
        // the array must stay five bytes long.
        airbags = EndianUtil.readBytes(ds, airbags.length);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        packHead(ds, (byte) 0x05);

        EndianUtil.writeBytes(ds, this.airbags, 0, this.airbags.length);
    }

    @Override
    public String toString() {
        return "DiyAirDataCmd{" +
                "airbags=" + Arrays.toString(airbags) +
                "} " + super.toString();
    }
}
