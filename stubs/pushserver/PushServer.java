/*
 * Stand-in for the push server, which can't be had here. It speaks the wire format that the
 * client's PushClientService defines (5-digit length, 100-byte header, body) on this machine's
 * loopback address:
 * - the master port answers LIS1010R with the list of its one listed port and that port's IP;
 * - the listed port answers the LIS1020U registration, answers every ALIVE probe (unless told to
 *   hold them), and pushes a LIS1030U message to the registered client for each line typed on
 *   standard input ("message|badge|sound", e.g. "hello|3|1"), printing what the client sends back.
 *
 * Run: java stubs/pushserver/PushServer.java [port]    (port 40000 by default, the app's pushServerPort)
 * The tests run it in-process.
 */
package pushserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushServer implements Closeable {
    private static final String OK = "0000";
    private static final int HEADER = 100;
    // offsets of the header fields that the server reads: svcId (20 bytes), retCd (4 bytes)
    private static final int SVC_ID = 22;
    private static final int RET_CD = 57;

    private final ServerSocket master;
    private final ServerSocket listed;
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final List<Socket> lines = new ArrayList<>();
    private int awaited;
    private volatile String registrationRetCd = OK;
    private volatile boolean answerAlive = true;
    private volatile OutputStream client;
    private volatile String clientPhone = "";

    public PushServer(int port, PrintStream out) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        this.out = out;
        master = new ServerSocket(port, 50, loopback);
        listed = new ServerSocket(0, 50, loopback);
        start(this::serveMaster);
        start(this::serveListed);
        print("master port " + port + ", listed port " + listed.getLocalPort());
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 40000, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            server.push(line);
        }
        server.close();
    }

    /** The retCd that later registrations are answered with; anything but 0000 refuses them. */
    public void setRegistrationRetCd(String retCd) {
        registrationRetCd = retCd;
    }

    /** Whether later ALIVE probes are answered; a held one is only printed. */
    public void setAnswerAlive(boolean answer) {
        answerAlive = answer;
    }

    /** Pushes "message|badge|sound" to the registered client as a LIS1030U message. */
    public void push(String line) throws IOException {
        String[] fields = (line + "||").split("\\|", -1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(field("HBIZ", 4));
        body.write(field(clientPhone, 16));
        body.write(field(fields[0], 80));
        body.write(field(fields[1], 2));
        body.write(field(fields[2], 1));
        print("push " + line);
        sendPush(body.toByteArray());
    }

    /** Sends a LIS1030U message with the given body to the registered client. */
    public void sendPush(byte[] body) throws IOException {
        OutputStream to = client;
        if (to == null) {
            print("no registered client");
            return;
        }
        send(to, header("LIS1030U", OK), body);
    }

    /** Waits for a printed line, after the last one waited for, that starts with prefix. */
    public synchronized String await(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (int i = awaited; i < printed.size(); i++) {
                if (printed.get(i).startsWith(prefix)) {
                    awaited = i + 1;
                    return printed.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("the server printed no \"" + prefix + "\" line: " + printed);
            }
            wait(left);
        }
    }

    @Override
    public void close() throws IOException {
        master.close();
        listed.close();
        synchronized (lines) {
            for (Socket line : lines) {
                line.close();
            }
        }
    }

    private synchronized void print(String line) {
        out.println(line);
        printed.add(line);
        notifyAll();
    }

    private interface Loop {
        void run() throws IOException;
    }

    private void start(Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                // the socket was closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serveMaster() throws IOException {
        while (true) {
            try (Socket socket = master.accept()) {
                byte[] request = read(new DataInputStream(socket.getInputStream()));
                String svcId = text(request, SVC_ID, 20);
                if (!svcId.equals("LIS1010R")) {
                    print("master: unknown request " + svcId);
                    continue;
                }
                String list = String.format("0001%05d", listed.getLocalPort())
                        + pad(listed.getInetAddress().getHostAddress(), 15);
                send(socket.getOutputStream(), header("LIS1010R", OK), list.getBytes(StandardCharsets.US_ASCII));
                print("port list sent: " + list);
            }
        }
    }

    private void serveListed() throws IOException {
        while (true) {
            Socket socket = listed.accept();
            synchronized (lines) {
                lines.add(socket);
            }
            start(() -> serveLine(socket));
        }
    }

    private void serveLine(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream to = socket.getOutputStream();
        try {
            while (true) {
                byte[] packet = read(in);
                if (packet.length == 1 && packet[0] == 'A') {
                    if (answerAlive) {
                        send(to, "A".getBytes(StandardCharsets.US_ASCII));
                        print("ALIVE answered");
                    } else {
                        print("ALIVE held");
                    }
                } else if (packet.length < HEADER) {
                    print("short packet of " + packet.length + " bytes");
                } else if (text(packet, SVC_ID, 20).equals("LIS1020U")) {
                    register(packet, to);
                } else {
                    print("answer " + text(packet, SVC_ID, 20) + " " + text(packet, RET_CD, 4));
                }
            }
        } catch (IOException e) {
            if (client == to) {
                client = null;
            }
            print("line closed");
            socket.close();
        }
    }

    private void register(byte[] packet, OutputStream to) throws IOException {
        // body: tran 1, svc type 4, phone 16, phone type 4, model 15, carrier 1, OS 10, ...
        String phone = text(packet, HEADER + 5, 16);
        String retCd = registrationRetCd;
        send(to, header("LIS1020U", retCd), new byte[0]);
        if (retCd.equals(OK)) {
            clientPhone = phone;
            client = to;
        }
        print("registration phone=" + phone + " model=" + text(packet, HEADER + 25, 15)
                + " carrier=" + text(packet, HEADER + 40, 1) + " os=" + text(packet, HEADER + 41, 10)
                + " answered " + retCd);
    }

    private static byte[] header(String svcId, String retCd) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String header = "R" + "LIS01NGC00" + pad("", 11) + pad(svcId, 20) + " " + time + pad(retCd, 4)
                + "NN" + pad("", 37);
        return header.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] length = new byte[5];
        in.readFully(length);
        byte[] packet = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
        in.readFully(packet);
        return packet;
    }

    private static void send(OutputStream to, byte[]... parts) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        packet.write(String.format("%05d", length).getBytes(StandardCharsets.US_ASCII));
        for (byte[] part : parts) {
            packet.write(part);
        }
        synchronized (to) {
            to.write(packet.toByteArray());
            to.flush();
        }
    }

    private static String pad(String value, int width) {
        return String.format("%-" + width + "s", value);
    }

    /** The value in width bytes, cut or space-padded. */
    private static byte[] field(String value, int width) {
        byte[] bytes = pad(value, width).getBytes(StandardCharsets.UTF_8);
        byte[] fixed = new byte[width];
        System.arraycopy(bytes, 0, fixed, 0, width);
        return fixed;
    }

    private static String text(byte[] packet, int offset, int length) {
        return new String(packet, offset, Math.min(length, packet.length - offset), StandardCharsets.UTF_8).trim();
    }
}
