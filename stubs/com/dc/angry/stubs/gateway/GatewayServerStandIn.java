// Stands in for the SDK's gateway server: a small TCP server on loopback that speaks the client's
// frames (magic byte 0xD2, 4-byte big-endian length, a GatewayData), answers heartbeats, and serves
// the documents, order ids and log uploads the SDK asks for. Bodies are enciphered with the key of
// the "GatewayService" section of services/config.json, through the client's own DataOperateConfig.
package com.dc.angry.stubs.gateway;

import android.app.ActivityThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.sdk_client.GatewayProtobuf.CompressType;
import com.dc.angry.sdk_client.GatewayProtobuf.DataType;
import com.dc.angry.sdk_client.GatewayProtobuf.GatewayData;
import com.dc.angry.sdk_client.config.DataOperateConfig;
import com.google.protobuf.ByteString;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GatewayServerStandIn {
    private static final byte MAGIC = (byte) 0xD2;
    private static GatewayServerStandIn running;

    private final ServerSocket server;
    private final String gatewayKey;
    private final JSONObject documents;
    private final Map<String, List<String>> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile boolean answerHeartbeats = true;

    /** The running stand-in; starts one when none runs. */
    public static synchronized GatewayServerStandIn startOnce() {
        if (running == null || running.server.isClosed()) {
            try {
                running = new GatewayServerStandIn();
            } catch (Exception e) {
                throw new IllegalStateException("gateway stand-in did not start", e);
            }
        }
        return running;
    }

    private GatewayServerStandIn() throws Exception {
        JSONObject config = JSON.parseObject(read(ActivityThread.currentApplication().getAssets()
                .open("services/config.json"))).getJSONObject("GatewayService");
        gatewayKey = config.getString("key");
        documents = JSON.parseObject(read(GatewayServerStandIn.class.getResourceAsStream("documents.json")));
        server = bind(new InetSocketAddress(config.getString("host"), Integer.parseInt(config.getString("port"))));
        start(this::accept);
    }

    /** Another JVM on this machine may hold the port for its own tests: waits up to a minute for it. */
    private static ServerSocket bind(InetSocketAddress address) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            ServerSocket socket = new ServerSocket();
            try {
                socket.setReuseAddress(true);
                socket.bind(address);
                return socket;
            } catch (BindException e) {
                socket.close();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /** The plain request bodies received for that path, oldest first. */
    public List<String> bodies(String httpPath) {
        List<String> list = bodies.get(httpPath);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Answers requests for that path with the gateway code (and plugin code) given. */
    public void failWith(String httpPath, int code) {
        failures.put(httpPath, code);
    }

    public void clearFailures() {
        failures.clear();
    }

    /** With false, heartbeats are read but not answered. */
    public void answerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    /** Closes the port and every connection; startOnce starts a new stand-in. */
    public void stop() {
        close(server);
        for (Socket socket : clients) {
            close(socket);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                start(() -> serve(socket));
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                if (in.readByte() != MAGIC) {
                    continue;
                }
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                GatewayData reply = answer(GatewayData.parseFrom(payload));
                if (reply != null) {
                    byte[] bytes = reply.toByteArray();
                    out.writeByte(MAGIC);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();
                }
            }
        } catch (IOException | GeneralSecurityException ignored) {
        } finally {
            clients.remove(socket);
            close(socket);
        }
    }

    private GatewayData answer(GatewayData data) throws GeneralSecurityException {
        if (data.getType() == DataType.HEARTBEAT) {
            return answerHeartbeats ? GatewayData.newBuilder().setType(DataType.HEARTBEAT).setSeq(data.getSeq()).build() : null;
        }
        byte[] raw = DataOperateConfig.Companion.decode(data.getBody().toByteArray(), data.getEncryption(), gatewayKey);
        String body = new String(raw, StandardCharsets.UTF_8);
        String path = data.getHttpPath();
        bodies.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);

        GatewayData.Builder reply = GatewayData.newBuilder().setType(DataType.RESPONSE).setSeq(data.getSeq())
                .setEncryption(data.getEncryption());
        JSONObject result;
        Integer failure = failures.get(path);
        if (failure != null) {
            reply.setCode(failure).setPluginCode(failure).setInfo("failed on request");
            result = result(failure, "failed on request", null);
        } else if (data.getServicePath().equals("dc-update") && path.equals("sdk/GetDocumentUrl")) {
            result = document(JSON.parseObject(body));
        } else if (data.getServicePath().equals("dc-pay") && path.equals("sdk/CreateOrder")) {
            result = result(0, "ok", new JSONObject().fluentPut("order_id", UUID.randomUUID().toString()));
        } else if (data.getServicePath().equals("dc-log") && path.equals("sdk/UploadEvents")) {
            result = result(0, "ok", null);
        } else {
            reply.setCode(404).setInfo("no route " + data.getServicePath() + "/" + path);
            result = result(404, reply.getInfo(), null);
        }
        byte[] out = result.toJSONString().getBytes(StandardCharsets.UTF_8);
        DataOperateConfig codec = new DataOperateConfig(CompressType.NO_COMPRESS, data.getEncryption());
        return reply.setBody(ByteString.copyFrom(codec.encode(out, gatewayKey))).build();
    }

    private JSONObject document(JSONObject ask) {
        JSONObject byLanguage = documents.getJSONObject(ask.getString("doc_type"));
        JSONObject doc = byLanguage == null ? null : byLanguage.getJSONObject(ask.getString("language_code"));
        if (doc == null) {
            return result(404, "no " + ask.getString("doc_type") + " in " + ask.getString("language_code"), null);
        }
        if (doc.getString("version").equals(ask.getString("version"))) {
            return result(207, "not updated", null);
        }
        return result(0, "ok", new JSONObject().fluentPut("content", doc.getString("content"))
                .fluentPut("new_version", doc.getString("version")));
    }

    private static JSONObject result(int code, String info, JSONObject data) {
        return new JSONObject().fluentPut("code", code).fluentPut("info", info).fluentPut("data", data);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "gateway-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
