/*
 * Builds command frames for an inverter reached over TCP, sends them and judges the reply.
 * combineDataCode turns a decimal input into one or two hex bytes with a byte count, a trailing
 * code and a checksum. getBinaryCmd wraps any command in an outer frame with the serial number
 * twice, a length, a second checksum and start and end bytes, then converts the hex text to raw
 * bytes. sendByteSocket writes those bytes on a connected socket, collects the reply, closes the
 * socket and lets analysisWithList reduce the reply to 0, -1 or -2. Bytes travel as lowercase hex
 * tokens separated by single spaces.
 */
package com.jaltarex.omniksolar;

import android.util.Log;

import com.jaltarex.util.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

/**
 * 参数设置
 */
public class Setting_ParameterUtils {
    /**
     * Port the activity connects to; this class only ever receives an already connected socket.
     */
    public static final int TCP_SERVER_PORT = 8899;
    //清除数据
    public static final String CMD_DATA_CLEAR = "3a 3a 01 00 00 01 13 00 00 00 89";
    //保护设置
    public static final String CMD_DATA_PROTECTION = "3a 3a 01 00 00 01 12 10";
    //安规恢复默认
    public static final String CMD_DATA_REGULATION = "3a 3a 01 00 00 01 13 15";

    //最小电网电压
    public static final String CMD_DATA_MIN_AC_VOLTAGE = "3a 3a 01 00 00 01 12 04";
    //最大电网电压
    public static final String CMD_DATA_MAX_AC_VOLTAGE = "3a 3a 01 00 00 01 12 05";
    //最小电网频率
    public static final String CMD_DATA_MIN_AC_FREQUENCY = "3a 3a 01 00 00 01 12 06";
    //最大电网频率
    public static final String CMD_DATA_MAX_AC_FREQUENCY = "3a 3a 01 00 00 01 12 07";
    //最大功率
    public static final String CMD_DATA_MAX_AC_POWER = "3a 3a 01 00 00 01 13 0b";
    //故障解除
    public static final String CMD_DATA_REMOVE = "3a 3a 01 00 00 01 12 10 02 00 00 00 9a";

    /**
     * @param code      请求命令
     * @param inputCode 输入内容
     * @param dataCode  最后一位
     * @return 字符串
     */
    public static String combineDataCode(String code, String inputCode, String dataCode) {
        // The result grows to header, byte count, value bytes, trailing code and checksum.
        // Example: CMD_DATA_REGULATION with inputCode "3" and dataCode "00" gives "3a 3a 01 00 00
        // 01 13 15 01 03 00 a2", where a2 is the low byte of the sum of every byte before the 00.
        StringBuffer dataStringBuffer = new StringBuffer(code);
        String[] codes;
        // Only the regulation command gets a single value byte (0 to 255); every other command
        // gets two bytes, high byte first.
        if (code.equals(CMD_DATA_REGULATION)) {//安规恢复默认
            codes = intToHexArray(inputCode, 16);
        } else {
            codes = intToHexArray(inputCode, 10);
        }
        StringBuffer listStringBuffer = new StringBuffer();
        String byteCountHex;
        // The byte count mirrors how many value bytes follow: 01 for one, 02 for two. inputCode
        // must be a non-empty number, since an empty one yields null codes.
        if (codes.length < 2) {
            byteCountHex = Integer.toHexString(1);
        } else {
            byteCountHex = Integer.toHexString(2);
        }
        byteCountHex = getLowHex(byteCountHex);
        listStringBuffer.append(" ").append(byteCountHex);
        for (String element : codes) {
            listStringBuffer.append(" ").append(element);
        }
        dataStringBuffer.append(listStringBuffer);
        // 校验和包含命令头在内的全部字节
        String hexStringNum = getHexSum(dataStringBuffer.toString());
        listStringBuffer.setLength(0);
        // dataCode is appended only after the sum is taken, so it is not counted in the checksum.
        dataStringBuffer.append(" ").append(dataCode).append(" ").append(hexStringNum);
        Log.d("TAG---", dataStringBuffer.toString());
        return dataStringBuffer.toString();
    }

    // 组装命令帧：68 长度 41 b1 sn sn 05 01 01 命令 校验和 16，并转换成二进制流
    public static byte[] getBinaryCmd(String sn, String commandLine) {
        StringBuffer sendCommandStringBuffer = new StringBuffer();
        sendCommandStringBuffer.append("41 b1 ");

        // sn must be a decimal string that fits an int. Its hex form is padded to an even length
        // so that it splits into whole bytes.
        String snBinary = Integer.toHexString(Integer.parseInt(sn));
        if (snBinary.length() % 2 != 0) {
            snBinary = "0" + snBinary;
        }
        StringBuffer snStringBuffer = new StringBuffer();
        // Walks the hex pairs from the end, so the serial number is written low byte first: sn
        // "305419896" (0x12345678) becomes "78 56 34 12 ", and the same bytes are then appended a
        // second time.
        for (int i = snBinary.length() - 2; i >= 0; i -= 2) {
            snStringBuffer.append(snBinary.substring(i, i + 2)).append(" ");
        }
        sendCommandStringBuffer.append(snStringBuffer).append(snStringBuffer);
        sendCommandStringBuffer.append("05 01 01 ").append(commandLine);
        // 生成长度
        String hexLength = Integer.toHexString(commandLine.split(" ").length + 3);
        hexLength = getLowHex(hexLength) + " ";// 不够长度高位补 0
        sendCommandStringBuffer.insert(0, hexLength);
        String actionPacket = sendCommandStringBuffer.toString();
        String[] commands = actionPacket.split(" ");
        int commandsLenNum = 0;
        // This checksum covers the length byte through commandLine. The 68 start byte and the 16
        // end byte are added afterwards, so neither is summed.
        for (int i = 0; i < commands.length; i++) {
            commandsLenNum += Integer.parseInt(commands[i], 16);// 十六进制转换
        }
        String hexStringNum = Integer.toHexString(commandsLenNum);
        hexStringNum = getLowHex(hexStringNum);
        sendCommandStringBuffer.append(" " + hexStringNum);
        sendCommandStringBuffer.append(" 16");
        actionPacket = sendCommandStringBuffer.toString();
        actionPacket = actionPacket.substring(0, actionPacket.length());
        actionPacket = "68 " + actionPacket;
        commands = actionPacket.split(" ");
        Log.e("发送参数-----", actionPacket);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
                commands.length);
        for (int i = 0; i < commands.length; i++) {
            byteArrayOutputStream.write(Integer.parseInt(commands[i], 16));
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * @param code 保留有效的尾部两位
     */
    public static String getLowHex(String code) {
        // Forces exactly two hex digits: "" stays "", "a" becomes "0a", and "1ab" keeps "ab",
        // which is the value modulo 256.
        int len = code.length();
        if (len < 1) {
            return "";
        } else if (len == 1) {
            return "0" + code;
        } else if (len > 2) {
            return code.substring(len - 2, len);
        }
        return code;
    }

    /**
     * 生成校验码 根据逐个字节相加的结果，取低两位
     */
    public static String getHexSum(String data) {
        String[] strings = data.split(" ");
        int sum = 0;
        for (String string : strings) {
            // Tokens are parsed as hex, so "ff 02" sums to 0x101 and the returned checksum is
            // "01".
            sum += Integer.parseInt(string, 16);
        }
        return getLowHex(Integer.toHexString(sum));
    }

    /**
     * @param data     输入内容
     * @param byteSize 为16时输出1个字节，否则输出2个字节
     * @return 用1 2字节表示的inputCode
     */
    public static String[] intToHexArray(String data, int byteSize) {
        if (data.length() == 0) {
            return null;
        }
        // data is parsed as decimal, not hex. With byteSize other than 16: "2300" gives 0x8fc,
        // which is padded to "08fc" and returned as ["08", "fc"]. With 16: "3" gives ["03"].
        // Values must fit 0 to 255 or 0 to 65535 for all their digits to be kept.
        int inputCode = Integer.parseInt(data);
        String hex = Integer.toHexString(inputCode);
        int size;
        if (byteSize == 16) {
            size = 2;
        } else {
            size = 4;
        }
        while (hex.length() < size) {
            hex = "0" + hex;
        }
        String[] hexBytes = new String[size / 2];
        int j = 0;
        for (int i = 0; i < size; i = i + 2) {
            hexBytes[j++] = hex.substring(i, i + 2);
        }
        return hexBytes;
    }

    /**
     * Writes bs once, then reads the reply until the peer ends the stream or the read times out. A
     * null socket returns -1 without any I/O.
     */
    public static int sendByteSocket(byte[] bs, String funCode, Socket socket) {
        if (socket == null) {
            return -1;
        }

        LinkedList<String> receiveStream = new LinkedList<>();
        try {
            InputStream inStream = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            out.write(bs);
            out.flush();
            try {
                int readStreamTemp;
                while ((readStreamTemp = inStream.read()) != -1) {
                    // Bytes are stored as unpadded hex, so 0x05 is kept as "5". Entries are only
                    // compared with two-digit values.
                    String temp = Integer.toHexString(readStreamTemp);
                    receiveStream.add(temp);
                }
            } catch (SocketTimeoutException e) {
                L.e("未响应 失败" + e);
            } finally {
                // Runs after end of stream and after a timeout alike, so each socket carries
                // exactly one request.
                inStream.close();
                out.close();
                socket.close();
            }
        } catch (IOException e) {
            // Other I/O failures still fall through to analysisWithList with whatever bytes
            // arrived, so an empty reply becomes -2.
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        L.e("返回参数-----" + receiveStream.toString());
        return analysisWithList(receiveStream,funCode);
    }

    /**
     * Returns -2 for a null or empty reply, and -1 for a reply shorter than 25 bytes or one that
     * fails either check below. Returns 0 otherwise.
     */
    public static int analysisWithList(List<String> originalData, String funCode) {
        if (originalData == null || originalData.size() == 0) {
            return -2;
        }
        // 应答过短时按失败处理
        if (originalData.size() < 25) {
            return -1;
        }
        // Byte 22 must echo funCode with the high bit set: "04" expects "84", "0b" expects "8b",
        // "15" expects "95".
        if (!(originalData.get(22).equals(getLowHex(Integer.toHexString(Integer.parseInt(funCode, 16) + 128))))) {
            return -1;
        }else {
            String s = originalData.get(24);
            // Byte 24 equal to 0x15 counts as failure for every funCode except "15" itself.
            if (!funCode.equals("15") && s != null) {
                if (s.equals("15")) {
                   return -1;
                }
            }
            return 0;
        }
    }
}
