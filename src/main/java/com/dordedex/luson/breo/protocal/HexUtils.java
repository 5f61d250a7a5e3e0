/*
 * Converts between bytes and hex or binary text, and between signed bytes and unsigned ints, for
 * packet building and logging such as the hex-to-bytes step in CmdSendCheck.blueWrite. Every
 * method is static and keeps no state apart from the shared digit table.
 */
package com.dordedex.luson.breo.protocal;

import java.util.Locale;

public class HexUtils {

    private final static String mHexStr = "0123456789ABCDEF";
    private static final char mChars[] = mHexStr.toCharArray();


    /**
     * Emits two uppercase digits and a space per byte, so the result keeps a trailing space, e.g.
     * {0x0A, (byte)0xFF} gives "0A FF ".
     */
    public static String BinaryToHexString(byte[] bytes) {

        String result = "";
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            //字节高4位
            hex = String.valueOf(mHexStr.charAt((bytes[i] & 0xF0) >> 4));
            //字节低4位
            hex += String.valueOf(mHexStr.charAt(bytes[i] & 0x0F));
            result += hex + " ";
        }
        return result;
    }


    public static byte[] HexStrToBytes(String hexString) {
        // An odd-length string gets a leading 0, so "ABC" is read as 0A BC.
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            byte high = (byte) hexString.charAt(k);
            // Each character is mapped by its code range: above 96 is taken as a-f (minus 87),
            // above 64 as A-F (minus 55), and anything else as 0-9 (minus 48). No character is
            // rejected; e.g. 'b' (98) gives 11.
            if (high > 96) {
                high -= 87;
            } else if (high > 64) {
                high -= 55;
            } else {
                high -= 48;
            }
            byte low = (byte) hexString.charAt(k + 1);
            if (low > 96) {
                low -= 87;
            } else if (low > 64) {
                low -= 55;
            } else {
                low -= 48;
            }
            // The high digit is shifted left four places and the low digit added; "FF" gives 15<<4
            // + 15 = 255, stored as byte -1.
            byteArray[i] = (byte) (low + (high << 4));
            k += 2;
        }
        return byteArray;
    }


    public static int[] byte22Int(byte[] data) {
        // The output is always 1024 long whatever the input size, so unused slots read 0, and an
        // input longer than 1024 throws ArrayIndexOutOfBoundsException.
        int[] outData = new int[1024];
        for (int i = 0; i < data.length; i++) {
            outData[i] = byte2Int(data[i]);
        }
        return outData;
    }

    public static String byte2HexStr(byte[] bytes) {
        return byte2HexStr(bytes, bytes.length);
    }

    /**
     * length limits how many bytes are printed, and the trailing space is trimmed, so {1, 2} gives
     * "01 02".
     */
    public static String byte2HexStr(byte[] bytes, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(mChars[(bytes[i] & 0xff) >> 4]);
            stringBuilder.append(mChars[bytes[i] & 0x0f]);
            stringBuilder.append(' ');
        }
        return stringBuilder.toString().trim().toUpperCase(Locale.US);
    }


    public static byte int2byte(int unit) {
        // Folds any int into -128..127. For example, 200 gives 200 - 256 = -56. For -200, -200 %
        // 256 is -200, which is below -128, so 256 is added to give 56.
        int tmpunit = unit % 256;
        if (unit >= 0) {
            if (tmpunit > 127) {
                tmpunit = tmpunit - 256;
            }
        } else {
            if (tmpunit < -128) {
                tmpunit = tmpunit + 256;
            }
        }

        return (byte) tmpunit;
    }

    public static int byte2Int(int byteData) {
        // Reads a signed byte as 0..255, e.g. -1 gives 255.
        return (byteData & 0xff);
    }

    public static int ppgToInt(int[] values) {
        // Joins the first three values big-endian into one 24-bit number, each masked to its low 8
        // bits, so at least three elements are needed; {1, 2, 3} gives 0x010203 = 66051.
        return (byte2Int(values[0]) << 16)
                | (byte2Int(values[1]) << 8)
                | byte2Int(values[2]);
    }

    public static String encodeHex(int byteV) {
        StringBuffer result = new StringBuffer(2);

        // Values below 0x10 get a leading zero, so every value yields exactly two lowercase
        // digits; e.g. 10 gives "0a", and 300 keeps only its low byte, giving "2c".
        if ((byteV & 0xFF) < 0x10) {
            result.append("0");
        }

        result.append(Long.toString(byteV & 0xFF, 16));
        return result.toString();
    }

    public static String encodeHexS(int[] val) {

        StringBuffer buffer = new StringBuffer();

        // Digits are concatenated with no separator, so {1, 255} gives "01ff".
        for (int i = 0; i < val.length; i++) {
            buffer.append(encodeHex(val[i]));
        }

        return buffer.toString();
    }

    public static String byteTo2String(byte b) {
        // Integer.toBinaryString gives 32 digits for a negative byte, so only the last 8 are kept,
        // while a short positive one is left-padded; e.g. 5 gives 00000101 and -1 gives 11111111.
        String tmps = Integer.toBinaryString(b);
        if (tmps.length() > 8) {
            tmps = tmps.substring(tmps.length() - 8);
        } else if (tmps.length() < 8) {
            tmps = "00000000".substring(tmps.length()) + tmps;
        }
        return tmps;
    }

}
