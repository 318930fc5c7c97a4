package com.jaltarex.omniksolar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingParameterUtilsTest {

    private static byte[] bytes(String hex) {
        String[] parts = hex.split(" ");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }

    /** A reply as sendByteSocket collects it: one hex string per byte, 25 bytes. */
    private static List<String> reply(int funByte, int ack) {
        List<String> r = new ArrayList<>(Collections.nCopies(25, "0"));
        r.set(22, Integer.toHexString(funByte));
        r.set(24, Integer.toHexString(ack));
        return r;
    }

    @Test
    public void frameCarriesLengthSerialTwiceAndSum() {
        // 602123456 = 0x23e3acc0, low byte first; length = command bytes + 3; sum from the length byte
        assertArrayEquals(bytes("68 0e 41 b1 c0 ac e3 23 c0 ac e3 23 05 01 01 3a 3a 01 00 00 01 13 00 00 00 89 fd 16"),
                Setting_ParameterUtils.getBinaryCmd("602123456", Setting_ParameterUtils.CMD_DATA_CLEAR));
        // an odd number of hex digits gets a leading zero
        assertArrayEquals(bytes("68 0e 41 b1 ff 0f ff 0f"),
                Arrays.copyOf(Setting_ParameterUtils.getBinaryCmd("4095", Setting_ParameterUtils.CMD_DATA_CLEAR), 8));
    }

    @Test
    public void combinedCommandAppendsCountValueLastCodeAndSum() {
        // the length byte counts the value's two bytes, however few digits it has
        assertEquals("3a 3a 01 00 00 01 13 0b 02 00 32 00 c8",
                Setting_ParameterUtils.combineDataCode(Setting_ParameterUtils.CMD_DATA_MAX_AC_POWER, "50", "00"));
        assertEquals("3a 3a 01 00 00 01 12 04 02 08 fc 01 92",
                Setting_ParameterUtils.combineDataCode(Setting_ParameterUtils.CMD_DATA_MIN_AC_VOLTAGE, "2300", "01"));
        // the regulation value is one byte
        assertEquals("3a 3a 01 00 00 01 13 15 01 0c 00 ab",
                Setting_ParameterUtils.combineDataCode(Setting_ParameterUtils.CMD_DATA_REGULATION, "12", "00"));
    }

    @Test
    public void replyIsReadByFunctionCodeAndAcknowledgement() {
        assertEquals(-2, Setting_ParameterUtils.analysisWithList(new ArrayList<String>(), "04"));
        assertEquals(-1, Setting_ParameterUtils.analysisWithList(reply(0x84, 0x06).subList(0, 24), "04"));
        assertEquals(-1, Setting_ParameterUtils.analysisWithList(reply(0x85, 0x06), "04"));
        assertEquals(-1, Setting_ParameterUtils.analysisWithList(reply(0x84, 0x15), "04"));
        assertEquals(0, Setting_ParameterUtils.analysisWithList(reply(0x84, 0x06), "04"));
        assertEquals(0, Setting_ParameterUtils.analysisWithList(reply(0x80, 0x06), "00"));
        // the regulation command (function 15) does not read 0x15 as a refusal
        assertEquals(0, Setting_ParameterUtils.analysisWithList(reply(0x95, 0x15), "15"));
    }
}
