package com.mirero.sdk.net.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection parameters that MQTTService reads from its start intent. The subclass writes and
 * reads all of its own state; this base reads nothing from the parcel, which may be null.
 */
public abstract class MQTTParas implements Parcelable {

    protected MQTTParas(Parcel source) {
    }

    public abstract String getClientId();

    public abstract String getHostIP();

    public abstract int getPortNumber();

    public abstract String[] getTopics();

    public abstract int[] getTopicsQOS();

    public abstract boolean isRequireAuthenticate();

    public abstract String getUserName();

    public abstract String getPassword();

    public abstract boolean shouldOutputLog();

    public abstract boolean shouldSaveLog();
}
