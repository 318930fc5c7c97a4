/*
 * A stand-in for the inverter's WiFi kit device (no kit hardware on these machines), JDK only.
 * UDP: a "KIT-SEARCH" datagram on the given port is answered with "127.0.0.1,<sn>".
 * TCP 127.0.0.1:8899: each command frame (68 len 41 b1 sn sn 05 01 01 command sum 16) gets one
 * reply whose byte 22 is the command's function code + 0x80 and byte 24 the acknowledgement
 * (0x06 ok; 0x15 refused: a checksum that does not add up, or `ack` set so), then the socket closes.
 */
package stubs.kit;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class KitStandIn implements Closeable {
    public static final int ACK_OK = 0x06, ACK_REFUSED = 0x15, NO_REPLY = -1;

    /** What a well-formed frame gets: ACK_OK, ACK_REFUSED, or NO_REPLY (close without answering). */
    public volatile int ack = ACK_OK;
    private final String sn;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private Thread commands;

    private KitStandIn(String sn, int udpPort) throws IOException {
        this.sn = sn;
        udp = new DatagramSocket(udpPort);
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        try {
            tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8899));
        } catch (IOException e) {
            udp.close();
            throw e;
        }
    }

    /** Starts the kit; udpPort 0 picks a free port (see udpPort()). */
    public static KitStandIn start(String sn, int udpPort) throws IOException {
        KitStandIn kit = new KitStandIn(sn, udpPort);
        daemon(kit::serveSearch);
        kit.commands = daemon(kit::serveCommands);
        return kit;
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        udp.close();
        tcp.close();
        try {
            commands.join(2000); // the port is free once the accept thread is out
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "kit-stand-in");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void serveSearch() {
        byte[] buf = new byte[256];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII).trim().equals("KIT-SEARCH")) {
                    byte[] r = ("127.0.0.1," + sn).getBytes(StandardCharsets.US_ASCII);
                    udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serveCommands() {
        while (!tcp.isClosed()) {
            try (Socket s = tcp.accept()) {
                s.setSoTimeout(2000);
                byte[] reply = answer(readFrame(s.getInputStream()));
                if (reply != null) {
                    s.getOutputStream().write(reply);
                }
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    /** Reads until a whole frame is in, EOF, or a quiet 2 s (then the checksum decides). */
    private static byte[] readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = in.read()) != -1) {
                got.write(b);
                if (command(got.toByteArray()) != null) {
                    break;
                }
            }
        } catch (SocketTimeoutException e) {
            // incomplete frame
        }
        return got.toByteArray();
    }

    /** The command bytes of a whole frame (its two serial copies equal), or null. */
    private static byte[] command(byte[] f) {
        int n = f.length;
        if (n < 16 || (f[0] & 0xff) != 0x68 || (f[n - 1] & 0xff) != 0x16) {
            return null;
        }
        int len = f[1] & 0xff;
        int snLen = (n - 6 - len) / 2;
        if (len < 3 || snLen < 1 || (n - 6 - len) % 2 != 0
                || !Arrays.equals(Arrays.copyOfRange(f, 4, 4 + snLen), Arrays.copyOfRange(f, 4 + snLen, 4 + 2 * snLen))) {
            return null;
        }
        return Arrays.copyOfRange(f, n - 2 - (len - 3), n - 2);
    }

    private static int sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i] & 0xff;
        }
        return s & 0xff;
    }

    private byte[] answer(byte[] f) {
        byte[] cmd = command(f);
        int n = f.length;
        // outer sum: length byte to end of command; inner sum (last command byte): command bytes before the last two
        boolean ok = cmd != null && cmd.length >= 10 && sum(f, 1, n - 2) == (f[n - 2] & 0xff)
                && sum(cmd, 0, cmd.length - 2) == (cmd[cmd.length - 1] & 0xff);
        if (ok && ack == NO_REPLY) {
            return null;
        }
        int v = (int) Long.parseLong(sn);
        byte[] r = {0x68, 13, 0x41, (byte) 0xb2, (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24),
                (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24), 0x05, 0x01, 0x01,
                0x3a, 0x3a, 0x01, 0x00, 0x00, 0x01, cmd != null && cmd.length > 7 ? cmd[6] : 0x12,
                (byte) ((cmd != null && cmd.length > 7 ? cmd[7] : 0) + 0x80), 0x01, (byte) (ok ? ack : ACK_REFUSED), 0, 0x16};
        r[25] = (byte) sum(r, 1, 25);
        return r;
    }

    public static void main(String[] args) throws Exception {
        KitStandIn kit = start(args.length > 0 ? args[0] : "602123456", args.length > 1 ? Integer.parseInt(args[1]) : 48899);
        System.out.println("kit " + kit.sn + ": search on UDP " + kit.udpPort() + ", commands on TCP 127.0.0.1:8899");
        Thread.sleep(Long.MAX_VALUE);
    }
}
