/*
 * Tests MsgParser without a device. Hand-built frames are parsed into command objects, checked for
 * class, device byte and field values, and packed back with packsPackage. A private frame() helper
 * builds frames with the same checksum and escaping rules, so any command can be tested. Malformed
 * frames must yield null rather than an exception.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg;

import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.*;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.*;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Device reports read into the command classes of the iDream5S and iSeem tables, and the frames
 * those classes pack for the device.
 */
public class MsgParserTest {

    @Test
    public void everyReportIsReadIntoItsCommandAndPacksBack() {
        // Each row lists the device byte, the command, the number of data fields and the class the
        // parser must produce for them.
        Object[][] table = {
                {0x41, 0x51, 3, TempReceTypeCmd.class}, {0x41, 0x52, 3, AirReceTypeCmd.class},
                {0x41, 0x53, 3, MusicReceTypeCmd.class}, {0x41, 0x56, 3, ModeReceTypeCmd.class},
                {0x41, 0x57, 3, LiftReceTypeCmd.class}, {0x41, 0x58, 5, BatterySendTypeCmd.class},
                {0x41, 0x59, 3, MotorReceTypeCmd.class}, {0x41, 0x5B, 3, APPUpdatafirmworkCmd.class},
                {0x41, 0x5D, 3, AirModeTypeACmd.class}, {0x41, 0x60, 3, AirModeTypeBCmd.class},
                {0x41, 0x61, 3, AirModeTypeCCmd.class}, {0x41, 0x63, 1, VersionReceCmdCmd.class},
                {0x41, 0x64, 5, HardVersionSendTypeCmd.class}, {0x41, 0x65, 5, VersionSendTypeCmd.class},
                {0x41, 0x66, 5, OxlibVersionSendTypeCmd.class},
                {0x21, 0x06, 2, ModeCmd.class}, {0x21, 0x20, 5, SetDiyModeCmd.class},
                {0x21, 0x40, 3, TimeCmd.class}, {0x21, 0x51, 1, TemperatureCmd.class},
                {0x21, 0x52, 1, AirWaveformCmd.class}, {0x21, 0x53, 3, MusicCmd.class},
                {0x21, 0x58, 1, BatteryCmd.class}, {0x21, 0x60, 1, AirStrengthCmd.class},
                {0x21, 0x69, 8, RunMessCmd.class},
        };
        for (Object[] row : table) {
            int device = (Integer) row[0];
            int cmd = (Integer) row[1];
            // The fields hold the command, then the count, then count values of cmd+i. For 0x51
            // with 3 values this gives 51 03 53 54 55.
            int[] fields = new int[2 + (Integer) row[2]];
            fields[0] = cmd;
            fields[1] = fields.length - 2;
            for (int i = 2; i < fields.length; i++) {
                fields[i] = cmd + i;
            }
            PackageMsg msg = MsgParser.parseMessage(frame(0x03, device, fields));
            String what = String.format("device %02X cmd %02X", device, cmd);
            assertEquals(what, row[3], msg.getClass());
            assertEquals(what, (byte) device, msg.pDeviceType);
            // A parsed report comes from a device frame with comm byte 03. It must pack back
            // identically, except that comm is 02 and the checksum follows from that.
            assertArrayEquals(what, frame(0x02, device, fields), msg.packsPackage());
        }

        RunMessCmd status = (RunMessCmd) MsgParser.parseMessage(
                hex("4E 01 21 03 20 FF 69 08 01 00 00 02 0A 50 01 01 EB 4E"));
        assertEquals(1, status.massage_mode);
        assertEquals(2, status.air_strength);
        assertEquals(10, status.time);
        assertEquals(0x50, status.battery);
        TempReceTypeCmd temp = (TempReceTypeCmd) MsgParser.parseMessage(
                hex("4E 01 41 03 20 FF 51 03 2A 01 00 1C 4E"));
        assertEquals(0x2A, temp.set_temp);
        assertEquals(1, temp.heat_work);
    }

    @Test
    public void escapedBytesAreReadAndPackedEscaped() {
        // 5E 4D is read as the value 0x4E, and the checksum covers that unescaped value. The 03
        // frame gives 14, and the packed 02 frame, one lower in sum, gives 15.
        BatteryCmd battery = (BatteryCmd) MsgParser.parseMessage(hex("4E 01 21 03 20 FF 58 01 5E 4D 14 4E"));
        assertEquals(0x4E, battery.battery);
        assertArrayEquals(hex("4E 01 21 02 20 FF 58 01 5E 4D 15 4E"), battery.packsPackage());

        battery = (BatteryCmd) MsgParser.parseMessage(hex("4E 01 21 03 20 FF 58 01 5E 5D 04 4E"));
        assertEquals(0x5E, battery.battery);
    }

    @Test
    public void badFramesGiveNull() {
        assertNull("wrong checksum", MsgParser.parseMessage(hex("4E 01 41 03 20 FF 51 03 2A 01 00 1D 4E")));
        // The same frame with comm 02, as the phone sends it, must be rejected.
        assertNull("phone's own frame", MsgParser.parseMessage(hex("4E 01 41 02 20 FF 56 03 00 0A 00 39 4E")));
        // Device byte 0x05 is not read by this parser, even when the command is otherwise valid.
        assertNull("WOWO2 report", MsgParser.parseMessage(frame(0x03, 0x05, 0x51, 3, 0x2A, 1, 0)));
        assertNull("unknown command", MsgParser.parseMessage(frame(0x03, 0x41, 0x70, 1, 0)));
        // The count says 3, but only one value follows.
        assertNull("body cut short", MsgParser.parseMessage(frame(0x03, 0x41, 0x51, 3, 0x2A)));
        assertNull("too short", MsgParser.parseMessage(hex("4E 01 41 03 20 FF 4E")));
        assertNull("nothing", MsgParser.parseMessage(null));
    }

    /** AirPressureBleFragment's custom mode: the mode switch and the area level in one frame. */
    @Test
    public void combinedCommandsShareOneFrame() {
        MutiCmd muti = new MutiCmd();
        AirReceTypeCmd custom = new AirReceTypeCmd();
        custom.air_mode = 4;
        custom.press_work = 1;
        AirModeTypeBCmd level = new AirModeTypeBCmd();
        level.air_c_value = 5;
        muti.baseIdreamCmdMsgs.add(custom);
        muti.baseIdreamCmdMsgs.add(level);
        // Both commands share one header and one checksum. Each command's body follows its command
        // byte and its count.
        assertArrayEquals(hex("4E 01 41 02 20 FF 52 03 04 00 01 60 03 05 00 00 DA 4E"), muti.packsPackage());
    }

    /** A frame as the device sends it: checksum over VER..fields, then 4E and 5E escaped inside. */
    private static byte[] frame(int comm, int device, int... fields) {
        int[] raw = new int[8 + fields.length];
        int[] head = {0x4E, 0x01, device, comm, 0x20, 0xFF};
        System.arraycopy(head, 0, raw, 0, 6);
        System.arraycopy(fields, 0, raw, 6, fields.length);
        int sum = 0;
        // The sum skips the leading 4E and stops before the checksum and the closing 4E. ~sum &
        // 0xFF is the low byte of its complement.
        for (int i = 1; i < raw.length - 2; i++) {
            sum += raw[i];
        }
        raw[raw.length - 2] = ~sum & 0xFF;
        raw[raw.length - 1] = 0x4E;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            // Only the first and last bytes stay as bare 4E. A 4E or 5E anywhere between them, the
            // checksum included, is written as 5E followed by 4D or 5D.
            boolean inside = i > 0 && i < raw.length - 1;
            if (inside && (raw[i] == 0x4E || raw[i] == 0x5E)) {
                out.write(0x5E);
                out.write(raw[i] == 0x4E ? 0x4D : 0x5D);
            } else {
                out.write(raw[i]);
            }
        }
        return out.toByteArray();
    }

    private static byte[] hex(String text) {
        String[] parts = text.split(" ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
