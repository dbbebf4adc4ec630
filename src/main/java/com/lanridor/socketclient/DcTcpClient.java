/*
 * Opens one socket per instance and runs a blocking read loop on ThreadExecTool, turning the byte
 * stream into payloads for a ConnectStatusListener. readFrame and send share one layout of magic
 * number, big-endian length and payload, so a length written by send reads back the same. out and
 * closed are volatile because send, isConnected and close run on callers' threads while the loop
 * runs on the pool. Every way out of run, whether a failed connect or a read error, closes the
 * socket and then calls onDisconnected once.
 */
package com.lanridor.socketclient;

import com.lanridor.socketclient.api.IMissingPacket;
import com.lanridor.socketclient.util.ThreadExecTool;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP client for framed data. A frame is the magic number, the payload length in
 * bytesThatIndicateDataLength big-endian bytes, then the payload. Connecting and reading run on
 * ThreadExecTool; bytes where a magic number should be are skipped and reported as a missing
 * packet.
 */
public class DcTcpClient {
    private final String host;
    private final int port;
    private final int connectTimeout;
    private final int lengthBytes;
    private final byte[] magic;
    private final IMissingPacket missingPacketListener;
    /**
     * A Socket cannot be connected again once closed, so an instance serves one connection.
     */
    private final Socket socket = new Socket();
    private volatile OutputStream out;
    private volatile boolean closed;

    private DcTcpClient(DcClientBuilder builder) {
        host = builder.host;
        // A port that is not a decimal number makes build throw NumberFormatException.
        port = Integer.parseInt(builder.port);
        connectTimeout = builder.connectTimeout;
        lengthBytes = builder.lengthBytes;
        magic = builder.magic;
        missingPacketListener = builder.missingPacketListener;
    }

    /** Connects and then reads frames in the background, reporting to the listener. */
    public void connect(ConnectStatusListener listener) {
        // Returns at once; every outcome arrives through the listener.
        ThreadExecTool.getInstance().exec(() -> run(listener));
    }

    private void run(ConnectStatusListener listener) {
        String reason;
        try {
            // A connectTimeout of 0, the builder's default, makes the connect wait without a time
            // limit.
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            // out is set before onConnected, so isConnected is already true when the listener
            // hears of the connection.
            out = socket.getOutputStream();
        } catch (IOException e) {
            close();
            listener.onDisconnected(new DisconnectedEvent("connect " + host + ":" + port + ": " + e.getMessage()));
            return;
        }
        listener.onConnected();
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // index counts frames delivered so far and is used only in missing-packet reports.
            for (int index = 0; ; index++) {
                listener.onResponse(readFrame(in, index));
            }
        } catch (IOException e) {
            // A close from this side is reported as "closed" rather than as the socket's error
            // text.
            reason = closed ? "closed" : e.getMessage();
        }
        close();
        listener.onDisconnected(new DisconnectedEvent(reason));
    }

    private byte[] readFrame(DataInputStream in, int index) throws IOException {
        boolean reported = false;
        // Matches the magic number one byte at a time. With magic AB CD and input AB AB CD, the
        // second AB fails at position 1 and counts as a fresh first byte, so the following CD
        // completes the match. With an empty magic number the frame starts straight at the length.
        for (int matched = 0; matched < magic.length; ) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("closed by peer");
            }
            if ((byte) b == magic[matched]) {
                matched++;
                continue;
            }
            // One report per run of stray bytes; reading goes on at the next magic number.
            if (!reported && missingPacketListener != null) {
                missingPacketListener.missed(index, String.format("bad magic byte 0x%02x", b));
            }
            reported = true;
            matched = (byte) b == magic[0] ? 1 : 0;
        }
        long length = 0;
        for (int i = 0; i < lengthBytes; i++) {
            // For example, 2 length bytes 01 02 give (1 << 8) | 2 = 258.
            length = (length << 8) | in.readUnsignedByte();
        }
        byte[] payload = new byte[(int) length];
        // readFully blocks until the whole payload has arrived, and throws EOFException if the
        // peer closes mid-frame.
        in.readFully(payload);
        return payload;
    }

    /** Writes one frame holding the payload; fails once the connection is gone. */
    public synchronized void send(byte[] payload) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        byte[] frame = new byte[magic.length + lengthBytes + payload.length];
        System.arraycopy(magic, 0, frame, 0, magic.length);
        for (int i = 0; i < lengthBytes; i++) {
            // Writes the length big-endian: with 4 length bytes and a 258-byte payload, shifts of
            // 24, 16, 8 and 0 give 00 00 01 02.
            frame[magic.length + i] = (byte) ((long) payload.length >>> (8 * (lengthBytes - 1 - i)));
        }
        System.arraycopy(payload, 0, frame, magic.length + lengthBytes, payload.length);
        out.write(frame);
        out.flush();
    }

    public boolean isConnected() {
        // out stays null until connected, so this is false before a successful connect and after
        // close.
        return out != null && !closed;
    }

    public void close() {
        // closed is set before the socket closes, so the read loop, woken by the socket error,
        // reports "closed".
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public interface ConnectStatusListener {
        /** One frame's payload, without magic number and length. */
        void onResponse(byte[] bytes);

        void onConnected();

        /** The connect failed, or the connection ended. */
        void onDisconnected(DisconnectedEvent event);
    }

    public static class DisconnectedEvent {
        private final String reason;

        public DisconnectedEvent(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    public static class DcClientBuilder {
        private final String host;
        private final String port;
        private int connectTimeout;
        /**
         * By default the length takes 4 bytes and the magic number is empty, so frames start
         * directly with the length.
         */
        private int lengthBytes = 4;
        private byte[] magic = new byte[0];
        private IMissingPacket missingPacketListener;

        public DcClientBuilder(String host, String port) {
            this.host = host;
            this.port = port;
        }

        public DcClientBuilder setConnectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        public DcClientBuilder setBytesThatIndicateDataLength(int count) {
            lengthBytes = count;
            return this;
        }

        public DcClientBuilder setMagicNumber(byte[] magic) {
            this.magic = magic;
            return this;
        }

        public DcClientBuilder setMissingPacketListener(IMissingPacket listener) {
            missingPacketListener = listener;
            return this;
        }

        public DcTcpClient build() {
            return new DcTcpClient(this);
        }
    }
}
