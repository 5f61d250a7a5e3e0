/*
 * Base for the ISEEM command messages. Each subclass passes one of the command codes below, and
 * the constructor pairs it with the ISEEM device constant from ProtocolTool before handing both to
 * BaseSensorMsg. The subclasses here each read or write the header before their payload bytes in
 * readBody and writeBody.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg;

import com.dordedex.luson.breo.bluetooth.ble.msg.base.BaseSensorMsg;
import com.dordedex.luson.breo.protocal.ProtocolTool;

public abstract class BaseIseemCmdMsg extends BaseSensorMsg {
    public static final byte DEVICE_VERSION         = 0x01; //设备发回,手机上发
    public static final byte MODE                   = 0x06; //开关机指令
    public static final byte TIME                   = 0x40; //设置定时指令
    public static final byte SET_DIY_MODE           = 0x20; //设置diy模式
    public static final byte TEMPERATURE            = 0x51; //加热指令
    public static final byte AIR_STRENGTH           = 0x60; //气囊强度
    public static final byte AIR_WAVEFORM           = 0x52; //气囊波形
    public static final byte MUSIC                  = 0x53; //音乐
    public static final byte RUN_MESS               = 0x69; //工作状态上报指令
    public static final byte BATTERY                = 0x58; //电量
    public static final byte RESET_DEVICE           = 0x5B; //设备发回,手机上发


    public BaseIseemCmdMsg(final byte command) {
        // The device constant is narrowed to a byte to match the first BaseSensorMsg argument used
        // here.
        super((byte) ProtocolTool.DEVICE_ISEEM, command);

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
