/*
 * Collects eleven device and app strings, given once to the constructor, and turns them into the
 * parameters of a /deviceinfo report. The constructor only stores the values in final fields.
 * getRequestParams copies them onto the base parameters each time it is called, so every request
 * built from one instance carries the same values.
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.sdk.net.http.RequestParams;

/**
 * 功能：上报设备信息
 * 
 */
public class DeviceInfoAPI extends KTVServerAPI {

	private static final String RELATIVE_URL = "/deviceinfo";

	private final String mIMEI;

	private final String mAppName;

	private final String mAppVersion;

	private final String mOSName;

	private final String mOSVersion;

	private final String mDeviceName;

	private final String mDeviceManufacturer;

	private final String mChannelCode;

	private final String mLocale;

	private final String mMNC;

	private final String mScreenSize;

	public DeviceInfoAPI(String imei, String appName, String appVersion,
			String osName, String osVersion, String deviceName,
			String deviceManufacturer, String channelCode, String locale,
			String mnc, String screenSize) {
		super(RELATIVE_URL);
		mIMEI = imei;
		mAppName = appName;
		mAppVersion = appVersion;
		mOSName = osName;
		mOSVersion = osVersion;
		mDeviceName = deviceName;
		mDeviceManufacturer = deviceManufacturer;
		mChannelCode = channelCode;
		mLocale = locale;
		mMNC = mnc;
		mScreenSize = screenSize;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();

		// These three keys are always put with no empty check, so a null or empty imei, app name
		// or version still reaches put.
		ret.put("imei", mIMEI);
		ret.put("appname", mAppName);
		ret.put("appversion", mAppVersion);
		// Each remaining field is optional. TextUtils.isEmpty is true for both null and a
		// zero-length string, so an empty locale, for example, leaves the locale key out entirely
		// instead of sending it blank.
		if (!TextUtils.isEmpty(mOSName)) {
			ret.put("osname", mOSName);
		}
		if (!TextUtils.isEmpty(mOSVersion)) {
			ret.put("osversion", mOSVersion);
		}
		if (!TextUtils.isEmpty(mDeviceName)) {
			ret.put("devicename", mDeviceName);
		}
		if (!TextUtils.isEmpty(mDeviceManufacturer)) {
			ret.put("manufacturer", mDeviceManufacturer);
		}
		if (!TextUtils.isEmpty(mChannelCode)) {
			ret.put("channelcode", mChannelCode);
		}
		if (!TextUtils.isEmpty(mLocale)) {
			ret.put("locale", mLocale);
		}
		if (!TextUtils.isEmpty(mMNC)) {
			ret.put("mnc", mMNC);
		}
		if (!TextUtils.isEmpty(mScreenSize)) {
			ret.put("screensize", mScreenSize);
		}

		return ret;
	}

}
