package com.mirero.sdk.net.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Keeps one MQTT connection to the host and port of the MQTTParas it was started with, subscribes
 * to its topics and re-sends every message as the broadcast ACTION_MSGRECVD, only to receivers
 * holding PERMISSION_MSGRECVD. A lost or failed connection is tried again after RETRY_DELAY.
 */
public class MQTTService extends Service {
    public static final String ACTION_MSGRECVD = "com.mirero.sdk.net.mqtt.MSGRECVD";
    public static final String EXTRA_MSGRECVD_TOPIC = "com.mirero.sdk.net.mqtt.MSGRECVD_TOPIC";
    public static final String EXTRA_MSGRECVD_MSG = "com.mirero.sdk.net.mqtt.MSGRECVD_MSG";
    /** The app's signature permission: only its own code sends and receives the messages. */
    public static final String PERMISSION_MSGRECVD = "com.mirero.app.ktv.permission.MQTT_MSGRECVD";

    private static final String TAG = "MQTTService";
    private static final String ACTION_START = "com.mirero.sdk.net.mqtt.START";
    private static final String ACTION_RECONNECT = "com.mirero.sdk.net.mqtt.RECONNECT";
    private static final String EXTRA_PARAS = "com.mirero.sdk.net.mqtt.PARAS";
    private static final String LOG_FILE = "mqtt.log";
    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final long RETRY_DELAY = 30 * 1000;
    private static final long DISCONNECT_TIMEOUT = 1000;

    private final Handler mHandler = new Handler();
    private MQTTParas mParas;
    private MqttAsyncClient mClient;

    public static void actionStart(Context context, MQTTParas paras) {
        context.startService(buildIntent(context, ACTION_START, paras));
    }

    public static void actionReconnection(Context context, MQTTParas paras) {
        context.startService(buildIntent(context, ACTION_RECONNECT, paras));
    }

    public static void actionStop(Context context) {
        context.stopService(new Intent(context, MQTTService.class));
    }

    private static Intent buildIntent(Context context, String action, MQTTParas paras) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAS, paras);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MQTTParas paras = intent == null ? null : (MQTTParas) intent.getParcelableExtra(EXTRA_PARAS);
        if (paras == null) {
            return START_REDELIVER_INTENT;
        }
        // A start for the connection already held keeps it; a reconnection always renews it.
        if (ACTION_START.equals(intent.getAction()) && mClient != null
                && getServerURI(paras).equals(mClient.getServerURI())
                && paras.getClientId().equals(mClient.getClientId())) {
            return START_REDELIVER_INTENT;
        }
        disconnect();
        mParas = paras;
        connect();
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        disconnect();
        mParas = null;
        super.onDestroy();
    }

    private static String getServerURI(MQTTParas paras) {
        return "tcp://" + paras.getHostIP() + ":" + paras.getPortNumber();
    }

    private void connect() {
        // Without an address yet, the owner of the parameters starts the service again once it
        // has one.
        if (TextUtils.isEmpty(mParas.getHostIP()) || mParas.getPortNumber() == 0) {
            log("no push address yet");
            return;
        }
        final MQTTParas paras = mParas;
        final MqttAsyncClient client;
        try {
            client = new MqttAsyncClient(getServerURI(paras), paras.getClientId(),
                    new MemoryPersistence());
        } catch (MqttException e) {
            log("cannot create client: " + e);
            return;
        }
        mClient = client;
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                log("connection lost: " + cause);
                retryLater(client);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message)
                    throws UnsupportedEncodingException {
                log("message on " + topic);
                Intent intent = new Intent(ACTION_MSGRECVD);
                intent.putExtra(EXTRA_MSGRECVD_TOPIC, topic);
                intent.putExtra(EXTRA_MSGRECVD_MSG, new String(message.getPayload(), "UTF-8"));
                sendBroadcast(intent, PERMISSION_MSGRECVD);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });

        MqttConnectOptions options = new MqttConnectOptions();
        options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
        if (paras.isRequireAuthenticate()) {
            options.setUserName(paras.getUserName());
            if (paras.getPassword() != null) {
                options.setPassword(paras.getPassword().toCharArray());
            }
        }
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    log("connected to " + client.getServerURI());
                    try {
                        client.subscribe(paras.getTopics(), paras.getTopicsQOS());
                    } catch (MqttException e) {
                        log("subscribe failed: " + e);
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    log("connect failed: " + e);
                    retryLater(client);
                }
            });
        } catch (MqttException e) {
            log("connect failed: " + e);
            retryLater(client);
        }
    }

    private void retryLater(final MqttAsyncClient client) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the connection still held is renewed; a stop or a newer start wins.
                if (client == mClient) {
                    disconnect();
                    connect();
                }
            }
        }, RETRY_DELAY);
    }

    private void disconnect() {
        if (mClient == null) {
            return;
        }
        MqttAsyncClient client = mClient;
        mClient = null;
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, DISCONNECT_TIMEOUT);
            }
        } catch (MqttException e) {
            log("disconnect failed: " + e);
        }
        try {
            client.close(true);
        } catch (MqttException e) {
            log("close failed: " + e);
        }
    }

    private void log(String msg) {
        MQTTParas paras = mParas;
        if (paras == null) {
            return;
        }
        if (paras.shouldOutputLog()) {
            Log.d(TAG, msg);
        }
        if (paras.shouldSaveLog()) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(new File(getFilesDir(), LOG_FILE), true);
                writer.write(System.currentTimeMillis() + " " + msg + "\n");
            } catch (IOException e) {
                Log.d(TAG, "cannot save log: " + e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Log.d(TAG, "cannot save log: " + e);
                    }
                }
            }
        }
    }
}
