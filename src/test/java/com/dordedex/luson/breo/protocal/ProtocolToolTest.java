/*
 * Tests the frames ProtocolTool builds. The static BluetoothTool.bluetoothService is replaced with
 * one that records every write, so each frame a method sends is captured in order. The static
 * device byte and the link are reset after each test, because other tests share them. The checks
 * cover the header, the checksum, escaping, padding, the several input forms that give the same
 * frame, and what happens with no link.
 */
package com.dordedex.luson.breo.protocal;

import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.AirModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.MutiCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.WorkModeCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The frames the classic device screens send through BluetoothTool.bluetoothService. The int
 * and map forms end in DataUtil's zero padding (ten slots less one per escape); that is what the
 * devices get.
 */
public class ProtocolToolTest {
    private final List<byte[]> sent = new ArrayList<>();

    @Before
    public void watchTheLink() {
        // BluetoothService is built with null and only write is overridden, so no real connection
        // is ever made.
        BluetoothTool.bluetoothService = new BluetoothService(null) {
            @Override
            public void write(byte[] out) {
                sent.add(out);
            }
        };
    }

    @After
    public void dropTheLink() {
        BluetoothTool.bluetoothService = null;
        // DEVICE is static; leaving it set would change the third byte of frames in other tests.
        ProtocolTool.setDEVICE(0);
    }

    /** iDream5S mode/timer 10 min, as in the protocol notes. */
    @Test
    public void frameCarriesDeviceChecksumAndPadding() {
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_IDREAM5S);
        ProtocolTool.blueWrite(0x02, 0xff, 0x56, new int[]{0, 10, 0});
        // Ten zeros follow the frame, because it holds no escapes.
        assertArrayEquals(padded("4E 01 41 02 20 FF 56 03 00 0A 00 39 4E", 10), sent.get(0));

        BluetoothTool.bluetoothService = null;
        ProtocolTool.blueWrite(0x02, 0xff, 0x56, new int[]{0, 10, 0});
        // With the link gone, blueWrite writes nothing and does not throw, so the count stays at
        // one.
        assertEquals(1, sent.size());
    }

    /** NewNeckFragment sends timer and motor fields through each of these forms. */
    @Test
    public void everyFormSendsTheSameFrame() {
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_NECK);
        int[] timer = {1, 10};
        int[] motor = {0, 1, 2};
        ProtocolTool.blueWrite(0x02, 0xff, 0x40, timer, 0x59, motor);
        // In this form each array carries its own command and count ahead of the values, for
        // example 40 02 01 0A.
        ProtocolTool.blueWrite(0x02, 0xff, new int[]{0x40, 2, 1, 10}, new int[]{0x59, 3, 0, 1, 2});
        ProtocolTool.blueWrite(0x02, 0xff, Arrays.asList(
                new ProtocolTool.KeyValueBean(0x40, timer), new ProtocolTool.KeyValueBean(0x59, motor)));
        Map<Integer, int[]> ints = new LinkedHashMap<>();
        ints.put(0x40, timer);
        ints.put(0x59, motor);
        ProtocolTool.blueWrite(0x02, 0xff, ints.entrySet());
        Map<Byte, byte[]> bytes = new LinkedHashMap<>();
        bytes.put((byte) 0x40, new byte[]{1, 10});
        bytes.put((byte) 0x59, new byte[]{0, 1, 2});
        ProtocolTool.blueWriteBytes(0x02, 0xff, bytes.entrySet());

        byte[] expected = padded("4E 01 10 02 20 FF 40 02 01 0A 59 03 00 01 02 21 4E", 10);
        // All five calls must have written the same frame, including its padding.
        assertEquals(5, sent.size());
        for (byte[] frame : sent) {
            assertArrayEquals(expected, frame);
        }
    }

    @Test
    public void frameMarksInsideAreEscaped() {
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_HM);
        ProtocolTool.blueWrite(0x02, 0xff, 0x51, new int[]{0x4E, 0x5E, 0});
        // Two escapes leave 10 − 2 = 8 zeros. The checksum 98 is taken over the unescaped 4E and
        // 5E.
        assertArrayEquals(padded("4E 01 45 02 20 FF 51 03 5E 4D 5E 5D 00 98 4E", 8), sent.get(0));
    }

    /** Eleven marks inside outgrow the room for ten escapes; int and byte forms alike. */
    @Test
    public void frameWithMoreThanTenMarksInsideIsWhole() {
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_HM);
        int[] marks = new int[11];
        Arrays.fill(marks, 0x4E);
        ProtocolTool.blueWrite(0x02, 0xff, 0x51, marks);
        byte[] bytes = new byte[11];
        Arrays.fill(bytes, (byte) 0x4E);
        Map<Byte, byte[]> fields = new LinkedHashMap<>();
        fields.put((byte) 0x51, bytes);
        ProtocolTool.blueWriteBytes(0x02, 0xff, fields.entrySet());

        // No padding follows. E2 is ~(01+45+02+20+FF+51+0B+11×4E) & 0xFF, which is ~0x51D & 0xFF.
        byte[] expected = hex("4E 01 45 02 20 FF 51 0B " + String.join(" ", Collections.nCopies(11, "5E 4D")) + " E2 4E");
        assertArrayEquals(expected, sent.get(0));
        assertArrayEquals(expected, sent.get(1));
    }

    @Test
    public void checkWithoutTheLinkReportsFailure() {
        BluetoothTool.bluetoothService = null;
        final List<String> results = new ArrayList<>();
        CmdSendCheck check = new CmdSendCheck();
        check.setSendCallBack(new CmdSendCheck.SendCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        check.send(0x56, 0x02, new int[]{0, 10, 0}, "");
        // Without a link, exactly one callback runs, and it is onFailure.
        assertEquals(Arrays.asList("failure"), results);
    }

    /** Wowo2Fragment.sendToBleMsg: a packed message goes out as it is, without padding. */
    @Test
    public void packedMessageIsSentUnchanged() {
        AirModeCmd air = new AirModeCmd();
        air.mode = 0x21;
        WorkModeCmd manualWeak = new WorkModeCmd();
        manualWeak.mode = 3;
        MutiCmd muti = new MutiCmd();
        muti.addCmdMsg(air);
        muti.addCmdMsg(manualWeak);
        ProtocolTool.blueWrite(muti.packsPackage());
        // Both WOWO2 commands share one frame, with no padding and no device byte from DEVICE. The
        // 05 comes from the packed message itself.
        assertArrayEquals(hex("4E 01 05 02 20 FF 06 01 21 09 01 03 A3 4E"), sent.get(0));
    }

    private static byte[] padded(String frame, int zeros) {
        byte[] bytes = hex(frame);
        // copyOf fills the added slots with zeros.
        return Arrays.copyOf(bytes, bytes.length + zeros);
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
