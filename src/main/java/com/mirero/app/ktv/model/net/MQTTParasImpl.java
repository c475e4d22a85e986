/*
 * Supplies the MQTT connection settings (broker host, port, client id, topic, QoS and credentials)
 * and keeps host and port in the default SharedPreferences. The constructor restores the saved
 * host and port, immediately requests a fresh push address, and schedules the same request every
 * hour on a Timer. The first successful reply with a non-empty IP and non-zero port stores that
 * address, saves it and calls onParaReady. A later reply with a different address only calls
 * onParaChange and leaves the stored values unchanged. Client id, topic and credentials are read
 * on each call from the login model and REST client, so they follow the current session.
 */
package com.mirero.app.ktv.model.net;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.net.mqtt.MQTTParas;

import java.util.Timer;
import java.util.TimerTask;

//负责持久化MQTT连接参数
public class MQTTParasImpl extends MQTTParas {
    // Preference
    private static final String MQTT_IP_KEY = "mqttIP";
    private static final String MQTT_PORT_KEY = "mqttPort";
    
    /**
     * Holds a single QoS 1 entry, which matches the single topic returned by getTopics.
     */
    public static final int[] DEFAULT_MQTT_SUB_QOS = new int[]{1};

    public static Parcelable.Creator<MQTTParasImpl>
            CREATOR = new Parcelable.Creator<MQTTParasImpl>() {
        @Override
        public MQTTParasImpl createFromParcel(Parcel source) {
            return new MQTTParasImpl(source);
        }
        
        @Override
        public MQTTParasImpl[] newArray(int size) {
            return new MQTTParasImpl[size];
        }
    };
    
    /**
     * Reads the IP, port, output-log flag and save-log flag in the same order that writeToParcel
     * writes them, so both methods must change together.
     */
    MQTTParasImpl(Parcel source) {
        super(source);
        hostIP = source.readString();
        hostPort = source.readInt();
        shouldOutputLog = source.readInt() == 1 ? true : false;
        shouldSaveLog = source.readInt() == 1 ? true : false;
    }
   
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostIP);
        dest.writeInt(hostPort);
        
        dest.writeInt(shouldOutputLog ? 1 : 0);
        dest.writeInt(shouldSaveLog ? 1 : 0);
    }

    private String hostIP = null;
    private int hostPort = 0;
    
    private boolean shouldOutputLog = false;
    private boolean shouldSaveLog = false;
    
    /**
     * Restoring from disk does not set this flag. As a result, the first usable reply in each
     * instance always replaces the restored address and fires onParaReady.
     */
    private boolean isInitialized = false;
    
    //守护接口
    public interface MQTTParasStateCallback {
        public void onParaChange();
        public void onParaReady();
    }
    
    /**
     * Must be non-null, because refresh calls it without a check.
     */
    private MQTTParasStateCallback callback;
    
    /**
     * Runs asynchronously, and the reply is handled in the callback. Replies with a non-zero
     * status, an empty IP or port 0 are ignored, so a bad reply never overwrites a usable address.
     */
    public void refresh() {
        KTVPushAddressAPI api = new KTVPushAddressAPI(
                KTVApplication.getInst().getUDID());
        new WandaHttpResponseHandler(
                api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        if (response.status == 0) {
                            KTVPushAddressAPI.KTVPushAddressAPIResponse r = 
                                    (KTVPushAddressAPI.KTVPushAddressAPIResponse)response;
                            if(TextUtils.isEmpty(r.ip) || r.port == 0) {
                                return;
                            }
                            
                            if( isInitialized == false) {
                                isInitialized = true;
                                hostIP = r.ip;
                                hostPort = r.port;
                                persistToDisk();
                                callback.onParaReady();
                            }
                            else if(r.ip.equals(hostIP) == false ||
                                    r.port != hostPort) {
                                callback.onParaChange();
                            }
                        }
                    }
                });
        
        WandaRestClient.execute(api);
    }
    
    /**
     * Restoring comes before refresh, so getHostIP and getPortNumber return the saved address
     * while the first request is still pending.
     */
    public MQTTParasImpl(MQTTParasStateCallback stateCallback) {
        super(null);
        callback = stateCallback;
        
        restoreFromDisk();
        refresh();
        
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                refresh();
            }
        };
        //refresh per hour
        timer.schedule(timerTask, 1000 * 3600, 1000 * 3600);
    }

    /**
     * The client id and the topic are built from the same prefix and push device token, so both
     * change when the login model's token changes.
     */
    private String generateClientId() {
        return "/android/"+GlobalModel.getInst().mLoginModel.getPushDeviceToken();
    }
    
    @Override
    public String getClientId() {
        return generateClientId();
    }
    
    @Override
    public String getHostIP() {
        return hostIP;
    }
    
    @Override
    public int getPortNumber() {
        return hostPort;
    }
    
    @Override
    public String[] getTopics() {
        return new String[]{"/android/"+GlobalModel.getInst().mLoginModel.getPushDeviceToken()};
    }
    
    @Override
    public int[] getTopicsQOS() {
        return DEFAULT_MQTT_SUB_QOS;
    }
    
    @Override
    public boolean isRequireAuthenticate() {
        return true;
    }
    
    /**
     * The MQTT user name is the REST client's uid as text, and the password is its session id.
     * Both are read on each call.
     */
    @Override
    public String getUserName() {
        return String.valueOf(WandaRestClient.getUid(null));
    }
    
    @Override
    public String getPassword() {
        return WandaRestClient.getSessionId(null);
    }
    
    @Override
    public boolean shouldOutputLog() {
        return false;
    }
    
    public void setOutputLog(boolean enable) {
        shouldOutputLog = enable;
    }
    
    @Override
    public boolean shouldSaveLog() {
        return false;
    }
    
    public void setSaveLog(boolean enable) {
        shouldSaveLog = enable;
    }
    
    /**
     * Skips writing when the IP is empty or the port is 0, so an unusable address never replaces
     * saved values. commit writes synchronously.
     */
    private void persistToDisk() {
        if(TextUtils.isEmpty(hostIP) ||
                hostPort == 0) {
            return;
        }
        
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(KTVApplication.getInst()
                        .getApplicationContext());
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MQTT_IP_KEY, hostIP);
        editor.putInt(MQTT_PORT_KEY, hostPort);
        editor.commit();
    }
    
    /**
     * Falls back to an empty IP and port 0 when nothing has been saved.
     */
    private void restoreFromDisk() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(KTVApplication.getInst()
                        .getApplicationContext());
        
        hostIP = sp.getString(MQTT_IP_KEY, "");
        hostPort = sp.getInt(MQTT_PORT_KEY, 0);
    }
}
