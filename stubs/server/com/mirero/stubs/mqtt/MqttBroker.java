// Stand-in for the push broker behind MQTTService: a minimal MQTT 3.1.1 broker on 127.0.0.1
// (CONNECT, SUBSCRIBE, PUBLISH at QoS 0/1, PINGREQ, DISCONNECT) that fans each publish out to the
// matching subscribers and logs every packet it handles.
package com.mirero.stubs.mqtt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MqttBroker {
    private static final int CONNECT = 1;
    private static final int CONNACK = 2;
    private static final int PUBLISH = 3;
    private static final int PUBACK = 4;
    private static final int SUBSCRIBE = 8;
    private static final int SUBACK = 9;
    private static final int PINGREQ = 12;
    private static final int PINGRESP = 13;
    private static final int DISCONNECT = 14;

    private final ServerSocket mServerSocket;
    private final List<Session> mSessions = new CopyOnWriteArrayList<Session>();
    private volatile boolean mStopped;

    /**
     * Listens on 127.0.0.1 at the given port, or at a free one for port 0.
     */
    public MqttBroker(int port) throws IOException {
        mServerSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    public void start() {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mStopped) {
                    try {
                        final Session session = new Session(mServerSocket.accept());
                        mSessions.add(session);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                session.serve();
                            }
                        }, "mqtt-broker-session");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        if (!mStopped) {
                            log("accept failed: " + e);
                        }
                    }
                }
            }
        }, "mqtt-broker");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on 127.0.0.1:" + getPort());
    }

    public void stop() throws IOException {
        mStopped = true;
        mServerSocket.close();
        for (Session session : mSessions) {
            session.close();
        }
    }

    /**
     * Whether some connected client has subscribed to a filter matching the topic.
     */
    public boolean hasSubscriber(String topic) {
        for (Session session : mSessions) {
            if (session.grantedQos(topic) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Publishes at QoS 1 as the server would and returns how many subscribers it reached.
     */
    public int publish(String topic, String payload) {
        return fanOut(topic, payload.getBytes(StandardCharsets.UTF_8), 1);
    }

    private int fanOut(String topic, byte[] payload, int qos) {
        int reached = 0;
        for (Session session : mSessions) {
            Integer granted = session.grantedQos(topic);
            if (granted != null && session.deliver(topic, payload, Math.min(qos, granted))) {
                reached++;
            }
        }
        log("PUBLISH " + topic + " -> " + reached + " subscriber(s): "
                + new String(payload, StandardCharsets.UTF_8));
        return reached;
    }

    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) {
                return true;
            }
            if (i >= t.length || (!f[i].equals("+") && !f[i].equals(t[i]))) {
                return false;
            }
        }
        return f.length == t.length;
    }

    private static void log(String msg) {
        System.out.println("[mqtt] " + msg);
    }

    private class Session {
        private final Socket mSocket;
        private final DataInputStream mIn;
        private final OutputStream mOut;
        private final Map<String, Integer> mSubscriptions = new ConcurrentHashMap<String, Integer>();
        private String mClientId = "?";
        private int mNextPacketId = 1;

        Session(Socket socket) throws IOException {
            mSocket = socket;
            mIn = new DataInputStream(socket.getInputStream());
            mOut = socket.getOutputStream();
        }

        void serve() {
            try {
                while (true) {
                    int header = mIn.readUnsignedByte();
                    byte[] body = new byte[readRemainingLength()];
                    mIn.readFully(body);
                    if (!handle(header >> 4, header & 0x0f, new DataInputStream(
                            new ByteArrayInputStream(body)), body.length)) {
                        break;
                    }
                }
            } catch (EOFException e) {
                // the client went away
            } catch (IOException e) {
                if (!mStopped) {
                    log(mClientId + ": " + e);
                }
            }
            close();
        }

        private int readRemainingLength() throws IOException {
            int value = 0;
            int shift = 0;
            int b;
            do {
                b = mIn.readUnsignedByte();
                value |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return value;
        }

        private boolean handle(int type, int flags, DataInputStream in, int length) throws IOException {
            switch (type) {
                case CONNECT: {
                    String protocol = in.readUTF();
                    int level = in.readUnsignedByte();
                    int connectFlags = in.readUnsignedByte();
                    // The keep-alive is read and dropped, so this stub never closes an idle
                    // client, unlike an MQTT 3.1.1 broker, which disconnects a client silent for
                    // one and a half keep-alive periods.
                    in.readUnsignedShort();
                    mClientId = in.readUTF();
                    // The will topic and message are skipped and never published when a client
                    // drops, where an MQTT broker publishes the will on an unexpected disconnect.
                    if ((connectFlags & 0x04) != 0) {
                        in.readUTF();
                        in.skipBytes(in.readUnsignedShort());
                    }
                    String user = (connectFlags & 0x80) != 0 ? in.readUTF() : null;
                    log("CONNECT " + mClientId + " user=" + user + " " + protocol + "/" + level);
                    boolean accepted = "MQTT".equals(protocol) && level == 4;
                    send(CONNACK << 4, new byte[] {0, (byte) (accepted ? 0 : 1)});
                    return accepted;
                }
                case SUBSCRIBE: {
                    int packetId = in.readUnsignedShort();
                    ByteArrayOutputStream granted = new ByteArrayOutputStream();
                    granted.write(packetId >> 8);
                    granted.write(packetId);
                    while (in.available() > 0) {
                        String filter = in.readUTF();
                        // A request for QoS 2 is granted QoS 1 here, where an MQTT broker may
                        // grant QoS 2.
                        int qos = Math.min(in.readUnsignedByte() & 0x03, 1);
                        mSubscriptions.put(filter, qos);
                        granted.write(qos);
                        log("SUBSCRIBE " + mClientId + " " + filter + " qos=" + qos);
                    }
                    send(SUBACK << 4, granted.toByteArray());
                    return true;
                }
                case PUBLISH: {
                    // The retain flag is ignored, so nothing is kept for later subscribers. A QoS
                    // 2 publish is answered with PUBACK and delivered at QoS 1, instead of the
                    // PUBREC exchange an MQTT broker runs.
                    int qos = (flags >> 1) & 0x03;
                    String topic = in.readUTF();
                    int used = 2 + topic.getBytes(StandardCharsets.UTF_8).length;
                    if (qos > 0) {
                        int packetId = in.readUnsignedShort();
                        used += 2;
                        send(PUBACK << 4, new byte[] {(byte) (packetId >> 8), (byte) packetId});
                    }
                    byte[] payload = new byte[length - used];
                    in.readFully(payload);
                    fanOut(topic, payload, Math.min(qos, 1));
                    return true;
                }
                // A client's PUBACK is ignored and unacknowledged QoS 1 messages are never resent,
                // where an MQTT broker resends them when a persistent session reconnects.
                case PUBACK:
                    return true;
                case PINGREQ:
                    send(PINGRESP << 4, new byte[0]);
                    return true;
                case DISCONNECT:
                    log("DISCONNECT " + mClientId);
                    return false;
                // UNSUBSCRIBE and every other type not listed close the connection here, where an
                // MQTT broker answers UNSUBSCRIBE with UNSUBACK.
                default:
                    log("unsupported packet type " + type + " from " + mClientId);
                    return false;
            }
        }

        Integer grantedQos(String topic) {
            Integer best = null;
            for (Map.Entry<String, Integer> e : mSubscriptions.entrySet()) {
                if (matches(e.getKey(), topic) && (best == null || e.getValue() > best)) {
                    best = e.getValue();
                }
            }
            return best;
        }

        boolean deliver(String topic, byte[] payload, int qos) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] name = topic.getBytes(StandardCharsets.UTF_8);
            body.write(name.length >> 8);
            body.write(name.length);
            body.write(name, 0, name.length);
            if (qos > 0) {
                int packetId;
                synchronized (this) {
                    packetId = mNextPacketId;
                    mNextPacketId = mNextPacketId % 0xffff + 1;
                }
                body.write(packetId >> 8);
                body.write(packetId);
            }
            body.write(payload, 0, payload.length);
            try {
                send((PUBLISH << 4) | (qos << 1), body.toByteArray());
                return true;
            } catch (IOException e) {
                log(mClientId + ": " + e);
                return false;
            }
        }

        private synchronized void send(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                int b = length % 128;
                length /= 128;
                packet.write(length > 0 ? b | 0x80 : b);
            } while (length > 0);
            packet.write(body, 0, body.length);
            mOut.write(packet.toByteArray());
            mOut.flush();
        }

        void close() {
            mSessions.remove(this);
            try {
                mSocket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
