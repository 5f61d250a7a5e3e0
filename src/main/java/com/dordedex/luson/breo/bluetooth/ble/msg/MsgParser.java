/*
 * Turns a raw byte frame received over Bluetooth into a command message object. parseMessage
 * checks the frame length and unescapes part of it with Protocol.unescapeMsg. It keeps the frame
 * only when the unescaped byte at index 2 equals ProtocolTool.COMM_RP; the byte at index 1 then
 * picks the device family, and the byte at index 5 picks the command class through getIdreamCmdMsg
 * or getIseemCmdMsg. The chosen object is then handed the original frame through unpacksPackage. A
 * frame that is too short, has another type byte, names an unknown device or head, or throws
 * IOException yields null.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg;

import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.APPUpdatafirmworkCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeACmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeBCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeCCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.BatterySendTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.HardVersionSendTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.LiftReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.ModeReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.MotorReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.MusicReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.OxlibVersionSendTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.TempReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.VersionReceCmdCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.VersionSendTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.AirStrengthCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.AirWaveformCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.BatteryCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.ModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.MusicCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.RunMessCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.SetDiyModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.TemperatureCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.TimeCmd;
import com.dordedex.luson.breo.protocal.ProtocolTool;

import java.io.IOException;

import timber.log.Timber;

/**
 * 消息解析器
 *
 */

public class MsgParser {

    /**
     * Maps a command head byte for the DEVICE_IDREAM5S family to a new command object, allocated
     * on every call; heads with no case, such as 84, 85, 90 or 92, return null.
     */
    public static BaseIdreamCmdMsg getIdreamCmdMsg(byte head) {
        BaseIdreamCmdMsg cmdMsg = null;
        switch (head) {

            case 81:
                cmdMsg = new TempReceTypeCmd();
                break;
            case 82:
                cmdMsg = new AirReceTypeCmd();
                break;
            case 83:
                cmdMsg = new MusicReceTypeCmd();
                break;

            case 86:
                cmdMsg = new ModeReceTypeCmd();
                break;
            case 87:
                cmdMsg = new LiftReceTypeCmd();
                break;
            case 88:
                cmdMsg = new BatterySendTypeCmd();
                break;
            case  89:
                    cmdMsg = new MotorReceTypeCmd();
                        break;
            case 91:
                cmdMsg = new APPUpdatafirmworkCmd();
                break;

            case 93:
                cmdMsg = new AirModeTypeACmd();
                break;


            case 96:
                cmdMsg = new AirModeTypeBCmd();
                break;
            case 97:
                cmdMsg = new AirModeTypeCCmd();
                break;

            case 99:
                cmdMsg = new VersionReceCmdCmd();
                break;

            case 100:
                cmdMsg = new HardVersionSendTypeCmd();
                break;

            case 101:
                cmdMsg = new VersionSendTypeCmd();
                break;

            case 102:
                cmdMsg = new OxlibVersionSendTypeCmd();
                break;

        }
        // A null result makes parseMessage log and skip unpacking.
        return cmdMsg;
    }

    /**
     * Does the same dispatch for the DEVICE_ISEEM family, keyed on the BaseIseemCmdMsg constants;
     * Java requires these case labels to be compile-time constants that fit in a byte. The result
     * is returned as PackageMsg so parseMessage can treat both families alike, and an unmatched
     * head gives null.
     */
    public static PackageMsg getIseemCmdMsg(byte head){
        BaseIseemCmdMsg cmdMsg =null;
        switch (head){
            case BaseIseemCmdMsg.MODE:
                cmdMsg = new ModeCmd();
                break;
            case BaseIseemCmdMsg.TEMPERATURE:
                cmdMsg = new TemperatureCmd();
                break;
            case BaseIseemCmdMsg.AIR_WAVEFORM:
                cmdMsg = new AirWaveformCmd();
                break;
            case BaseIseemCmdMsg.MUSIC:
                cmdMsg = new MusicCmd();
                break;
            case BaseIseemCmdMsg.BATTERY:
                cmdMsg = new BatteryCmd();
                break;
            case BaseIseemCmdMsg.AIR_STRENGTH:
                cmdMsg = new AirStrengthCmd();
                break;
            case BaseIseemCmdMsg.RUN_MESS:
                cmdMsg = new RunMessCmd();
                break;
            case BaseIseemCmdMsg.TIME:
                cmdMsg = new TimeCmd();
                break;
            case BaseIseemCmdMsg.SET_DIY_MODE:
                cmdMsg = new SetDiyModeCmd();
                break;

        }
        return cmdMsg;
    }

    /**
     * 解析接收到的消息
     */
    public static PackageMsg parseMessage(byte[] msg) {
        PackageMsg packageMsg = null;
        try {
            // A null frame or one shorter than 9 bytes skips parsing and returns null, and the
            // length check keeps the unescape length positive. For a 9-byte frame, unescapeMsg is
            // called with offset 1 and length 6.
            if (msg != null && msg.length >= 9) {
                byte[] pro = Protocol.unescapeMsg(msg, 1, msg.length - 3);
                // Only frames whose unescaped byte at index 2 equals COMM_RP are parsed; any other
                // value falls through and returns null.
                if (pro[2] == ProtocolTool.COMM_RP) {
                    switch (pro[1]){
                        case ProtocolTool.DEVICE_IDREAM5S:
                            packageMsg = getIdreamCmdMsg(pro[5]);
                        break;
                        case ProtocolTool.DEVICE_ISEEM:
                            packageMsg = getIseemCmdMsg(pro[5]);
                            break;
                        default:
                            // An unknown device byte returns null at once, skipping the log below.
                            return null;
                    }
                    if (packageMsg != null) {
                        // The command object receives the whole original frame msg, not the
                        // unescaped array pro.
                        packageMsg.unpacksPackage(msg);
                    } else {
                        Timber.d("未找到对应id的命令体：%s,%s",pro[1],pro[2]);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from unescaping or unpacking is printed and reported as a null
            // result, the same as an unrecognised frame.
            e.printStackTrace();
            return null;
        }
        return packageMsg;
    }
}
