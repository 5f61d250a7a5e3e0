/*
 * Common parent of the wowo2 command messages. It fixes the device byte to
 * ProtocolTool.DEVICE_WOWO2, and each subclass supplies its one-byte command code, mostly from the
 * constants below.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2;

import com.dordedex.luson.breo.bluetooth.ble.msg.base.BaseSensorMsg;
import com.dordedex.luson.breo.protocal.ProtocolTool;

public abstract class BaseWowo2CmdMsg extends BaseSensorMsg {

    public static final byte DEVICE_VERSION_CMD = 0x01;
    public static final byte AIR_MODE_CMD = 0x06;
    public static final byte WORK_MODE_CMD = 0x09;
    public static final byte DEVICE_TIME_CMD = 0x40;
    public static final byte TEMP_SET_CMD = 0x51;
    public static final byte BATTERY_SEND_TYPE_CMD = 0x58;
    public static final byte DIY_AIR_DATA_CMD = 0x70;


    /**
     * The int device constant is narrowed to a byte, so only its low eight bits reach the parent.
     */
    public BaseWowo2CmdMsg(byte cmd) {
        super((byte) ProtocolTool.DEVICE_WOWO2, cmd);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
