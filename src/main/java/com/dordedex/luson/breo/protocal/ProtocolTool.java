/*
 * Builds command frames for a Bluetooth device and writes them through
 * BluetoothTool.bluetoothService. Every frame has the same parts in order: the header STX, VER,
 * DEVICE, command, PAKET_ID and packet id, then the data fields, then a checksum byte and a
 * closing 0x4E. Each builder reads the static DEVICE when it is called, so setDEVICE must run
 * first. The int[] builders pass the finished frame through DataUtil.base2Good and
 * HexUtils.encodeHexS to get a hex string, and the blueWrite overloads turn that string back into
 * bytes; the byte[] path skips the hex round trip. Whenever the service is null, the write
 * overloads drop the frame and tell the caller nothing.
 */
package com.dordedex.luson.breo.protocal;

import com.dordedex.luson.breo.bluetooth.BluetoothTool;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ProtocolTool {
    public static int CHKSUM;
    /* 设备类型 */
    public static int DEVICE;
    /* 包识别 */
    public static int[] PACKAGE;

    public static final int COMM_RP = 0x03;
    public static final int COMM_WRITE = 0x02;
    /**
     * VER is written at index 1 of every frame and PAKET_ID at index 4, just before the caller's
     * paket_id.
     */
    public static final int VER = 0x01; //版本号
    public static final int PAKET_ID = 0x20;
    /** 数据字段识别-设备 */
    public static final int DATA_TIMER = 0x40; //设备记时时间 (uint16)
    /**
     * Equals DATA_DREAM_MODE (0x56); DATA_UPDATE and DATA_DREAM_UPDATE likewise share 0x5b.
     */
    public static final int DATA_MODE = 0x56; //设备模式 (uint8)
    /**
     * DATA_MOTO, DATA_MOTO_L, DATA_MOTO_R and DATA_DREAM_MOTO all hold 0x59, so the field code
     * byte is the same whichever one is used.
     */
    public static final int DATA_MOTO = 0x59; //左右电机设置
    public static final int DATA_MOTO_L = 0x59; //左电机设置
    public static final int DATA_MOTO_R = 0x59; //右电机设置

    public static final int DATA_POWER = 0x09; //电池电量 (uint8)
    public static final int DATA_UPDATE = 0x5b; //硬件升级
    public static final int BYTE_CHANGE = 0x5e; //数据改变
    public static final int DATA_DREAM_TEMP = 0x51;// 温度数据
    public static final int DATA_DREAM_AIR = 0x52;
    public static final int DATA_DREAM_MUSIC = 0x53;// 音乐数据
    public static final int DATA_DREAM_AIR_TEMPLE = 0x5D;// 气光太阳穴
    public static final int DATA_DREAM_MODE = 0x56;// 模式数据
    public static final int DATA_DREAM_LIFT = 0x57;// 升降数据
    public static final int DATA_DREAM_BATTERY = 0x58;// 电池数据
    public static final int DATA_DREAM_MOTO = 0x59;// 马达数据
    public static final int DATA_DREAM_UPDATE = 0x5b; //硬件升级

    public static final int DATA_DREAM_AIR_EAREYE = 0x60;
    public static final int DATA_DREAM_AIR_FENGCHI = 0x61;


    public static final int DATA_DREAM_VERSION = 0x63;// 版本
    public static final int DATA_DREAM_VERSION_HARD = 0x64;// 硬件版本
    public static final int DATA_DREAM_VERSION_SOFT = 0x65;// 软件版本
    public static final int DATA_DREAM_VERSION_BOS = 0x66;// boss版本



    /* WOWO */
    public static final int DEVICE_WOWO = 0x01;// 脖子喇叭（第一代）
    /**
     * Same value as DATA_POWER (0x09).
     */
    public static final int DATA_WOWO_POWER = 0x09; // 电池电量 (uint8)
    public static final int DATA_WOWO_AIRMODE = 0x06; // 空气杀菌 (uint8)


    /* 头枕按摩仪 */
    public static final int DEVICE_NECK = 0x10;//头枕按摩仪



    public static final int DEVICE_ISEEM = 0x21;//脑眼仪


    public static final int DEVICE_WOWO2 = 0x05;// 脖子喇叭（第二代）
    public static final int DEVICE_IDREAM5S = 0x41;// 梦想系列第一款
    public static final int DEVICE_HM = 0x45;// 洗脸机

    /**
     * STX and EOI hold the same value, so each frame starts and ends with 0x4E; getPACKAGEBytes
     * writes STX as its terminator, which gives the same byte.
     */
    public static final int STX = 0x4E;//Start字节
    public static final int EOI = 0x4E;//协议结尾标识0x4e

    public static final int FLAG_SEND = 0xFF;//发送标识
    public static final int FLAG_SUCCESS = 0x00;//返回标识,类型[00:接收成功 01~FF错误代码]

    /**
     * 获取设备类型
     *
     * @return 见当前类DEVICE
     */
    public static int getDEVICE() {
        return DEVICE;
    }

    /**
     * 设置设备类型
     *
     */
    public static void setDEVICE(int device) {
        // Sets the byte written at index 2 of every frame built afterwards; frames that were
        // already built keep the old value.
        DEVICE = device;
    }

    /**
     * CHKSUM Process{sum = ~(sum)& 0xff}
     */
    public static int getCHKSUM(int m[]) {
        // Sums from index 1 up to length-3, which leaves out STX at index 0 and the last two slots
        // kept for the checksum and EOI, then keeps the low byte of the complement. Example: for
        // 4E 01 41 02 20 05 56 01 01 __ __ the sum is 0xC1 and the result is 0x3E. An array
        // shorter than 4 sums nothing and gives 0xFF.
        int sum = 0;
        for (int i = 1; i < m.length - 2; i++) {
            sum += m[i];
        }
        return ~(sum) & 0xff;
    }

    /**
     * CHKSUM Process{sum = ~(sum)}，由调用方截取低字节
     */
    public static int getCHKSUM(byte m[]) {
        // Covers the same range as the int version, but the bytes are signed, so values of 0x80
        // and above add as negatives. The low 8 bits of the sum do not change because of that, so
        // the caller's (byte) cast still gives the right checksum. The unmasked int that is
        // returned can be negative.
        int sum = 0;
        for (int i = 1; i < m.length - 2; i++) {
            sum += m[i];
        }
        return ~(sum);
    }


    /**
     * Writes the bytes exactly as given, with no framing or checksum added.
     */
    public static void blueWrite(byte[] m) {
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(m);
        }
    }
    /**
     * 向绑定device发送数据
     */
    public static void blueWrite(int comm_t, int paket_id, int data_t, int[] m) {

        // The frame is built even when the service is null, and is then thrown away.
        String point = getPACKAGE(comm_t, paket_id, data_t, m);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(HexUtils.HexStrToBytes(point));
        }
    }

    public static void blueWrite(int comm_t, int paket_id, int data_t, int[] m1, int data_t2, int[] m2) {

        // Two fields, and each one carries its own type and length bytes.
        String point = getPACKAGE(comm_t, paket_id, data_t, m1, data_t2, m2);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(HexUtils.HexStrToBytes(point));
        }
    }

    // 返回byte数组
    public static void blueWriteBytes(int comm_t, int paket_id, Set<Map.Entry<Byte, byte[]>> dataSet) {

        // Goes straight from the built bytes to the service, with no hex string in between.
        byte[] point = getPACKAGEBytes(comm_t, paket_id, dataSet);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(point);
        }
    }
    public static void blueWrite(int comm_t, int paket_id, int[]... data) {
        String point = getPACKAGE(comm_t, paket_id, data);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(HexUtils.HexStrToBytes(point));
        }
    }

    public static void blueWrite(int comm_t, int paket_id, Set<Map.Entry<Integer, int[]>> dataSet) {

        String point = getPACKAGE(comm_t, paket_id, dataSet);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(HexUtils.HexStrToBytes(point));
        }
    }

    public static void blueWrite(int comm_t, int paket_id, List<KeyValueBean> dataS) {

        String point = getPACKAGE(comm_t, paket_id, dataS);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(HexUtils.HexStrToBytes(point));
        }
    }

    /**
     * Appends each entry as a key byte, a length byte and its payload, in the set's iteration
     * order. A set from a HashMap may send the fields in any order, while one from a LinkedHashMap
     * keeps insertion order. The length goes through HexUtils.int2byte into a single slot.
     */
    public static byte[] getPACKAGEBytes(int comm_t, int paket_id, Set<Map.Entry<Byte, byte[]>> dataSet) {
        // The casts keep only the low 8 bits of DEVICE, comm_t and paket_id.
        byte[] p = {STX, VER, (byte) DEVICE, (byte) comm_t, PAKET_ID, (byte) paket_id};

        byte[] packageByteArr = Arrays.copyOf(p, p.length);

        for (Map.Entry<Byte, byte[]> item : dataSet) {
            byte[] key = {item.getKey()};
            byte[] data_item = item.getValue();
            byte[] data_t = {HexUtils.int2byte(data_item.length)};

            // The array is regrown by copying three times for each entry: once for the key, once
            // for the length and once for the payload.
            byte[] pData_t = Arrays.copyOf(packageByteArr, packageByteArr.length + 1);
            System.arraycopy(key, 0, pData_t, pData_t.length - 1, 1);
            packageByteArr = pData_t;

            pData_t = Arrays.copyOf(packageByteArr, packageByteArr.length + 1);
            System.arraycopy(data_t, 0, pData_t, pData_t.length - 1, 1);
            packageByteArr = pData_t;

            pData_t = Arrays.copyOf(packageByteArr, packageByteArr.length + data_item.length);
            System.arraycopy(data_item, 0, pData_t, pData_t.length - data_item.length, data_item.length);
            packageByteArr = pData_t;
        }

        // The two new slots are still zero when getCHKSUM runs, and it skips them anyway.
        byte[] pChecksum = Arrays.copyOf(packageByteArr, packageByteArr.length + 2);
        pChecksum[pChecksum.length - 2] = (byte) getCHKSUM(pChecksum);
        pChecksum[pChecksum.length - 1] = STX;
        return DataUtil.base2Good(pChecksum);
    }

    /**
     * Contact Package
     */
    public static String getPACKAGE(int comm_t, int paket_id, int data_t, int[] m) {
        // A single field gives eight header entries (including data_t and m.length), then m, then
        // the checksum and EOI. Example: DEVICE 0x41, comm_t 0x02, paket_id 0x05, data_t 0x56 and
        // m {0x01} give an 11-entry array that ends 3E 4E.
        int[] p = {STX, VER, DEVICE, comm_t, PAKET_ID, paket_id, data_t, m.length};

        int[] ps = new int[p.length + m.length + 2];//CHKSUM + EOI

        System.arraycopy(p, 0, ps, 0, p.length);
        System.arraycopy(m, 0, ps, p.length, m.length);
        ps[ps.length - 2] = getCHKSUM(ps);
        ps[ps.length - 1] = EOI;
        return HexUtils.encodeHexS(DataUtil.base2Good(ps));
    }

    /**
     * The second field's type and length (p2) sit right after m1. So ps holds the header, m1,
     * data_t2, m2.length, m2, the checksum and EOI.
     */
    public static String getPACKAGE(int comm_t, int paket_id, int data_t, int[] m1, int data_t2, int[] m2) {
        int[] p = {STX, VER, DEVICE, comm_t, PAKET_ID, paket_id, data_t, m1.length};
        int[] p2 = {data_t2, m2.length};

        int[] ps = new int[p.length + m1.length + p2.length + m2.length + 2];
        System.arraycopy(p, 0, ps, 0, p.length);

        System.arraycopy(m1, 0, ps, p.length, m1.length);
        System.arraycopy(p2, 0, ps, p.length+m1.length, p2.length);
        System.arraycopy(m2, 0, ps, p.length+m1.length+p2.length, m2.length);

        ps[ps.length - 2] = getCHKSUM(ps);
        ps[ps.length - 1] = EOI;
        return HexUtils.encodeHexS(DataUtil.base2Good(ps));
    }

    /**
     * Copies each array as it is, with no type or length byte added, so callers must put those
     * inside each array, e.g. {0x56, 0x01, 0x01}. With no arrays, the frame is the six header
     * entries plus the checksum and EOI.
     */
    public static String getPACKAGE(int comm_t, int paket_id, int[]... m) {
        int[] p = {STX, VER, DEVICE, comm_t, PAKET_ID, paket_id};
        int[] packageArr = Arrays.copyOf(p, p.length);
        for (int[] aM : m) {

            int[] pData_t = Arrays.copyOf(packageArr, packageArr.length + aM.length);
            System.arraycopy(aM, 0, pData_t, pData_t.length - aM.length, aM.length);
            packageArr = pData_t;
        }

        int[] pChecksum = Arrays.copyOf(packageArr, packageArr.length + 2);
        pChecksum[pChecksum.length - 2] = getCHKSUM(pChecksum);
        pChecksum[pChecksum.length - 1] = EOI;
        return HexUtils.encodeHexS(DataUtil.base2Good(pChecksum));
    }

    /**
     * Pairs a field code with its payload for the List builder, which sends fields in list order
     * rather than in a set's iteration order.
     */
    public static class KeyValueBean {
        int key;
        int[] value;
        public KeyValueBean(int key, int[] value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int[] getValue() {
            return value;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public void setValue(int[] value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "KeyValueBean{" +
                    "key=" + key +
                    ", value=" + Arrays.toString(value) +
                    '}';
        }
    }

    /**
     * Uses the same key, length and payload layout as the Set builders, in list order. Each item
     * is logged at error level through Timber before it is appended. A null value throws when its
     * length is read.
     */
    public static String getPACKAGE(int comm_t, int paket_id, List<KeyValueBean> m) {
        int[] p = {STX, VER, DEVICE, comm_t, PAKET_ID, paket_id};
        int[] packageArr = Arrays.copyOf(p, p.length);
        for (KeyValueBean item : m) {
            int[] key = {item.getKey()};
            Timber.e("Protocol:"+item.toString());
            int[] data_t = {HexUtils.int2byte(item.getValue().length)};

            int[] pData_t = Arrays.copyOf(packageArr, packageArr.length + 1);
            System.arraycopy(key, 0, pData_t, pData_t.length - 1, 1);
            packageArr = pData_t;

            pData_t = Arrays.copyOf(packageArr, packageArr.length + 1);
            System.arraycopy(data_t, 0, pData_t, pData_t.length - 1, 1);
            packageArr = pData_t;

            pData_t = Arrays.copyOf(packageArr, packageArr.length + item.getValue().length);
            System.arraycopy(item.getValue(), 0, pData_t, pData_t.length - item.getValue().length, item.getValue().length);
            packageArr = pData_t;
        }

        int[] pChecksum = Arrays.copyOf(packageArr, packageArr.length + 2);
        pChecksum[pChecksum.length - 2] = getCHKSUM(pChecksum);
        pChecksum[pChecksum.length - 1] = EOI;
        return HexUtils.encodeHexS(DataUtil.base2Good(pChecksum));
    }

    /**
     * The int counterpart of getPACKAGEBytes; the finished frame then goes through base2Good and
     * is hex encoded like the other int builders.
     */
    public static String getPACKAGE(int comm_t, int paket_id, Set<Map.Entry<Integer, int[]>> m) {
        int[] p = {STX, VER, DEVICE, comm_t, PAKET_ID, paket_id};
        int[] packageArr = Arrays.copyOf(p, p.length);

        for (Map.Entry<Integer, int[]> item : m) {
            int[] key = {item.getKey()};
            int[] data_item = item.getValue();
            int[] data_t = {HexUtils.int2byte(data_item.length)};

            int[] pData_t = Arrays.copyOf(packageArr, packageArr.length + 1);
            System.arraycopy(key, 0, pData_t, pData_t.length - 1, 1);
            packageArr = pData_t;

            pData_t = Arrays.copyOf(packageArr, packageArr.length + 1);
            System.arraycopy(data_t, 0, pData_t, pData_t.length - 1, 1);
            packageArr = pData_t;

            pData_t = Arrays.copyOf(packageArr, packageArr.length + data_item.length);
            System.arraycopy(data_item, 0, pData_t, pData_t.length - data_item.length, data_item.length);
            packageArr = pData_t;
        }

        int[] pChecksum = Arrays.copyOf(packageArr, packageArr.length + 2);
        pChecksum[pChecksum.length - 2] = getCHKSUM(pChecksum);
        pChecksum[pChecksum.length - 1] = EOI;
        return HexUtils.encodeHexS(DataUtil.base2Good(pChecksum));
    }

}
