/*
 * Sets up process-wide services at startup and turns incoming push broadcasts into notifications.
 * onCreate stores the singleton, initialises the REST client, open UDID sync, analytics, cache
 * directories and the image loader, reads the device id, registers the push receiver and
 * initialises GlobalModel last. regularTask, called with an Activity, reads GlobalModel's
 * preferences to show a stored update prompt and, at most once per 24 hours of successful syncs,
 * re-registers the device and asks the server for a newer version. The time of the last successful
 * device registration is kept under LAST_SYNC_TIME and gates that daily step.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.net.CheckUpdateAPI;
import com.mirero.app.ktv.model.net.DeviceInfoAPI;
import com.mirero.app.ktv.model.net.KTVServerErrorHandler;
import com.mirero.app.ktv.model.net.WandaRestClientParameterImpl;
import com.mirero.app.ktv.service.CheckGiftService;
import com.mirero.sdk.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.mirero.sdk.cache.disc.naming.Md5FileNameGenerator;
import com.mirero.sdk.cache.memory.MemoryCacheAware;
import com.mirero.sdk.cache.memory.impl.LRULimitedMemoryCache;
import com.mirero.sdk.cache.memory.impl.LruMemoryCache;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.ImageLoaderConfiguration;
import com.mirero.sdk.imageloader.L;
import com.mirero.sdk.imageloader.assist.QueueProcessingType;
import com.mirero.sdk.imageloader.download.BaseImageDownloader;
import com.mirero.sdk.imageloader.download.SlowNetworkImageDownloader;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.openudid.OpenUDIDManager;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.NotificationUtils;
import com.mirero.sdk.utils.PackageUtils;
import com.mirero.sdk.utils.StorageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KTVApplication extends Application{
	
	/**
	 * Values of the integer "type" field in a push JSON payload; the receiver switches on them and
	 * ignores any type without a case.
	 */
	private static final int PUSH_MESSAGE_TYPE_RECEIVE_GIFT = 1;
	private static final String LAST_SYNC_TIME = "last_sync_time";
	private static final int PUSH_MESSAGE_TYPE_GIFT_REJECTED = 2;
	private static final int PUSH_MESSAGE_TYPE_GIFT_RECEIVED = 3;
	private static final int PUSH_MESSAGE_TYPE_SUPER_USER = 4;
	private static final int PUSH_MESSAGE_TYPE_PRESENT_SUCCESS = 5;
	private static final int PUSH_MESSAGE_TYPE_CLAIM_SONG_NOTIFICATION = 10;
	private static final int PUSH_MESSAGE_TYPE_URL = 13;
	/**
	 * Claim-song pushes are shown only when the local hour is in [7, 23): 22:59 gives hour 22 and
	 * passes, while 23:00 gives 23 and is dropped.
	 */
	private static final int PUSH_MESSAGE_BEGIN_TIME_HOUR_OF_DAY = 7;
	private static final int PUSH_MESSAGE_END_TIME_HOUR_OF_DAY = 23;
	
	/**
	 * Set in onCreate, so getInst() returns null before the Application has been created.
	 */
	private static KTVApplication sInstance;
	
	/**
	 * Read once in onCreate from TelephonyManager; it stays null if that lookup throws, and
	 * getUDID then builds its id from null.
	 */
	private static String IMEI;
	
	public static KTVApplication getInst() {
		return sInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so that anything called later in startup can already reach this instance
		// through getInst().
		sInstance  = this;
		
		//SDK init work
		WandaRestClient.init(getApplicationContext(), new WandaRestClientParameterImpl(getApplicationContext().getResources()), new KTVServerErrorHandler(), false);
		
		//init open UDID
		OpenUDIDManager.sync(this);
		
		//Umeng Analytics start
		WLog.setReleaseLogLevel();
		MobclickAgent.onError(this);
		MobclickAgent.setDefaultReportPolicy(this, 1);
		//Umeng Analytics end
		
		//配置cache路径
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/song");
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/lyric");
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/temp");
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/accompany");
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/ksc");
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/bco");
		
		//我们项目里面的cache路径
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Wanda/KTV/cache");
		
		// One eighth of the heap limit in bytes; for example, a 64 MB limit gives 8388608 bytes
		// for decoded bitmaps.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
		
		MemoryCacheAware<String, Bitmap> memoryCache;
		
		// API 9 and later use LruMemoryCache, older versions LRULimitedMemoryCache; both get the
		// same byte limit.
		if(Build.VERSION.SDK_INT >= 9) {
			memoryCache = new LruMemoryCache(maxMemory);
		} else {
			memoryCache = new LRULimitedMemoryCache(maxMemory);
		}

		//初始化图片库
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(memoryCache)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, new Md5FileNameGenerator(), 1024 * 1024 * 10))
				.imageDownloader(new SlowNetworkImageDownloader(new BaseImageDownloader(this)))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		
		// The configuration above caps the disc cache at 1024*1024*10 = 10485760 bytes with
		// MD5-named files and processes the queue LIFO, so the newest request loads first; init
		// must run before any ImageLoader use.
		ImageLoader.getInstance().init(config);
		L.disableLogging();
		
		try{
			// Any exception while reading the device id is swallowed so startup continues with
			// IMEI left null.
			TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);  
			IMEI = TelephonyMgr.getDeviceId();  
		}catch(Exception ex){
			;
		}
		
		//接收推送消息
		registerReceiver(mMQTTMessageReceiver, new IntentFilter("com.mirero.sdk.net.mqtt.MSGRECVD"),
				"com.mirero.app.ktv.permission.MQTT_MSGRECVD", null);
		
		// The push receiver registered just above only accepts broadcasts from senders holding the
		// MQTT_MSGRECVD permission; GlobalModel is initialised after it, and regularTask and
		// checkAppUpdate reach GlobalModel through getInst().
		GlobalModel.init(getApplicationContext());
	}
	
	/**
	 * Handles push broadcasts: the topic and message extras must both be non-empty, and the
	 * message must parse as a JSON object after trimming; otherwise it returns without doing
	 * anything.
	 */
	private BroadcastReceiver mMQTTMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if( null != intent && intent.getAction().equals("com.mirero.sdk.net.mqtt.MSGRECVD")) {
				String topic = intent.getStringExtra("com.mirero.sdk.net.mqtt.MSGRECVD_TOPIC");
				String msg = intent.getStringExtra("com.mirero.sdk.net.mqtt.MSGRECVD_MSG");
				
				if( TextUtils.isEmpty(topic) || TextUtils.isEmpty(msg) ) {
					return;
				}
				
				msg = msg.trim();
				JSONObject notificationJSON;
				try {
					notificationJSON = new JSONObject(msg);
				} catch (JSONException e) {
					return;
				}

				try {
					// A missing or non-integer "type" throws JSONException, which is caught at the
					// end, so the push is dropped.
					int nType = notificationJSON.getInt("type");
					String message;
					switch (nType) {
					// Gift pushes show no notification here; they start CheckGiftService with the
					// CHECK_GIFT action and IS_PUSH set to true.
					case PUSH_MESSAGE_TYPE_RECEIVE_GIFT:
						Intent checkGiftService = new Intent(getBaseContext(), CheckGiftService.class);
						checkGiftService.setAction("com.mirero.app.ktv.service.action.CHECK_GIFT");
						checkGiftService.putExtra("com.mirero.app.ktv.service.extra.IS_PUSH", true);
						startService(checkGiftService);
						return;
					case PUSH_MESSAGE_TYPE_GIFT_REJECTED:
					case PUSH_MESSAGE_TYPE_GIFT_RECEIVED:
					case PUSH_MESSAGE_TYPE_PRESENT_SUCCESS:
						//收到投放消息提醒
						if ( notificationJSON.has("message") ) {
							int giftType;
							// Maps the push type to the "wanda.intent.type" extra read by
							// KTVMainActivity: 2 becomes 3, 3 becomes 2, and 5 stays 5. Without a
							// "message" field no notification is shown.
							switch (nType) {
							case PUSH_MESSAGE_TYPE_GIFT_REJECTED:
								giftType = 3;
								break;
							case PUSH_MESSAGE_TYPE_GIFT_RECEIVED:
								giftType = 2;
								break;
							case PUSH_MESSAGE_TYPE_PRESENT_SUCCESS:
								giftType = 5;
								break;
								default:
									giftType = 2;
									break;
							}
							message = notificationJSON.getString("message");
							Intent intent2 = new Intent(getBaseContext(), KTVMainActivity.class);
							intent2.putExtra("wanda.intent.type", giftType);
							NotificationUtils.showNotification(getBaseContext(), intent2, message, R.drawable.notification_gift_icon);
						}
						return;
					case PUSH_MESSAGE_TYPE_CLAIM_SONG_NOTIFICATION:
						// The hour comes from the device clock in its default time zone.
						Calendar now = Calendar.getInstance();
						now.setTimeInMillis(System.currentTimeMillis());
						int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
						if( hourOfDay >= PUSH_MESSAGE_BEGIN_TIME_HOUR_OF_DAY &&
							hourOfDay < PUSH_MESSAGE_END_TIME_HOUR_OF_DAY ) {
							if( notificationJSON.has("message") && notificationJSON.has("url") ) {
								message = notificationJSON.getString("message");
								String sUrl = notificationJSON.getString("url");
								Uri url = Uri.parse(sUrl);
								// Only URLs in the app's own scheme that start with the ktvroom
								// prefix become notifications. A missing or non-numeric ktvid or
								// roomid makes parseInt throw, and the catch below then drops the
								// push.
								if( null != url && "wandaappktv".equalsIgnoreCase(url.getScheme())) {
									String target = url.toString();
									if(target.startsWith("wandaappktv://ktvroom?")) {
										try {
											int ktvId = Integer.parseInt(url.getQueryParameter("ktvid"));
											int ktvRoomId = Integer.parseInt(url.getQueryParameter("roomid"));
											String ktvRoomType = url.getQueryParameter("roomtype");
											String ktvRoomName = url.getQueryParameter("roomname");
											String ktvRoomPassword = url.getQueryParameter("roompasswd");
											String ktvName = url.getQueryParameter("ktvname");
											
											KtvRoom ktvRoom = new KtvRoom(ktvId, ktvRoomId, ktvRoomName, ktvRoomType);
											ktvRoom.setKtvName(ktvName);
											
											// Builds the same enter-room intent that
											// KTVEntrance.dispatchEntrance uses for links of this
											// form.
											Intent notificationIntent = KTVMainActivity.buildEnterRoomIntent(context, ktvRoom, ktvRoomPassword, true);
											NotificationUtils.showNotification(getBaseContext(), notificationIntent, message, R.drawable.notification_icon);
										} catch (Exception e){
										}
									}
								}
							}
						}
						return;
					case PUSH_MESSAGE_TYPE_URL:
						if( notificationJSON.has("message") && notificationJSON.has("url") ) {
							message = notificationJSON.getString("message");
							String sUrl = notificationJSON.getString("url");
							Uri url = Uri.parse(sUrl);
							// The reverse of the claim-song case: only URLs outside the app's own
							// scheme are shown, and they open in BrowserActivity as a new task.
							if( null != url && !"wandaappktv".equalsIgnoreCase(url.getScheme())) {
								Intent notificationIntent = BrowserActivity.buildIntent(context, sUrl, null, "wandaappktv");
								notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NotificationUtils.showNotification(getBaseContext(), notificationIntent, message, R.drawable.notification_icon);
							}
						}
						return;
					default:
						break;
					}
				} catch (JSONException e) {
					
				}
				
			}
		}
	};
	
	/**
	 * Joins the device id and the open UDID with '_' (for example "123" and "abc" give "123_abc"),
	 * or returns the device id alone while OpenUDIDManager is not initialised; with a null device
	 * id the result starts with "null_" or is null.
	 */
	public final String getUDID(){
		return OpenUDIDManager.isInitialized()?(IMEI + '_' + OpenUDIDManager.getOpenUDID()):IMEI;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * Runs on every call, with each step in a fixed order: the stored update prompt, the daily
	 * device sync and update check, then the partner, location and current-room checks.
	 */
	public void regularTask(final Activity context) {
		boolean ishasInformed = false;
		//检查是否有新的合法新版本，如果有则立刻提示用户。
		int latest_version_code = GlobalModel.getInst().mPrefs.getInt(
				"latest_version", 0);
		// latest_version is only stored by checkAppUpdate for an incompatible release. If it
		// exceeds the installed code (for example, 12 against 10), a dialog that cannot be
		// dismissed is shown. Otherwise the stored version is reset to 0.
		if (latest_version_code > PackageUtils.getVersionCode(this)) {
			String log = GlobalModel.getInst().mPrefs.getString(
					"latest_version_log", 
					getResources().getString(R.string.forced_update_version));
			final String url = GlobalModel.getInst().mPrefs.getString(
					"latest_version_url", null);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(R.string.assist_update_title)
					.setMessage(log)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// OK opens the stored download URL and finishes the activity, unless
							// the activity is already gone.
							if(context != null && !context.isFinishing()){
								IntentUtils.startIntentSafe(
										context,
										IntentUtils.getBrowseWebIntent(url), 0);
								context.finish();
							}
						}
					});

			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			
			// Prevents the daily check below from stacking a second update dialog on top of this
			// one.
			ishasInformed = true;
		} else {
			//无新版本
			GlobalModel.getInst().saveLatestVersion(0, null, null);
		}
		
		final long last_sync_time = GlobalModel.getInst().mPrefs.getLong(
				LAST_SYNC_TIME, 0);
		// 24*60*60*1000 = 86400000 ms. A value of 0 means no sync has succeeded yet. The time is
		// written only on success, so a failed registration is retried on the next call.
		if( 0 == last_sync_time || (System.currentTimeMillis() - last_sync_time) > (24 * 60 * 60 * 1000)){
			//没有同步过或者同步超过24小时
			registerDevice(GlobalModel.getInst().mPrefs);
			if( !ishasInformed )
				checkAppUpdate(context);
		}
		
		// These checks run on every call, whatever the outcome of the update and sync steps.
		GlobalModel.getInst().mLoginModel.checkDisplayPartner();

		//获取位置信息并读取最近的KTV
		GlobalModel.getInst().mClosestKTVModel.getLocation(context);
		
		//检测CurrentKTVRoom
		GlobalModel.getInst().mCurrentKTVRoomModel.checkUserInKtv();
	}
	
	/**
	 * Asks the server for the latest version. Status 0 with a higher version code than the
	 * installed one shows a dialog whose OK button opens res.url. A compatible update adds a
	 * cancel button and clears any stored version. An incompatible one has no cancel, is stored
	 * for regularTask to repeat, and finishes the activity after OK.
	 */
	private void checkAppUpdate(final Activity context) {
		//检查应用升级
		final CheckUpdateAPI r = new CheckUpdateAPI();
		new WandaHttpResponseHandler(r,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// The dialog is shown only if the activity is still alive when the
						// response arrives.
						if (response.status == 0 && !context.isFinishing()) {
							final CheckUpdateAPI.CheckUpdateAPIResponse res = (CheckUpdateAPI.CheckUpdateAPIResponse) response;
							if (res.latestVersion > PackageUtils
									.getVersionCode(KTVApplication.this)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context)
										.setTitle(R.string.assist_update_title)
										.setMessage(res.changeLog)
										.setPositiveButton(
												android.R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														IntentUtils
																.startIntentSafe(
																		context,
																		IntentUtils
																				.getBrowseWebIntent(res.url),
																		0);
														if (!res.isCompatible) {
															context.finish();
														}
													}
												});
								if (res.isCompatible) {
									builder.setNeutralButton(
											android.R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											}).setCancelable(false); 

									GlobalModel
											.getInst()
											.saveLatestVersion(
													0, null, null); 
									//把这个version的设置为无效
								} else {
									builder.setCancelable(false); 
									//不能取消

									GlobalModel.getInst().saveLatestVersion(
											res.latestVersion, res.changeLog,
											res.url);
								}
								AlertDialog alert = builder.create();
								if (!res.isCompatible) {
									alert.setCanceledOnTouchOutside(false);
								}
								alert.show();
							}
						}
					}
				});
		WandaRestClient.execute(r);
	}
	
	/**
	 * Reports device details to the server: language as "language-country", for example "zh-CN",
	 * and screen size as "height*width*dpi", for example "1920*1080*480", together with the UDID,
	 * package, version, SDK level, model, maker, channel code and SIM operator.
	 */
	private void registerDevice(final SharedPreferences sp) {
		//注册用户设备信息
		Locale l = KTVApplication.this.getResources().getConfiguration().locale;
		String language = l.getLanguage() + "-" + l.getCountry();
		
		TelephonyManager tM = (TelephonyManager)KTVApplication.this.getSystemService(Context.TELEPHONY_SERVICE);
		
		
		WindowManager wm = (WindowManager)KTVApplication.this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		int dpi = metric.densityDpi;
		
		String screenSize = height + "*" + width + "*" + dpi;
		
		final DeviceInfoAPI r = new DeviceInfoAPI(
				getUDID(),
				PackageUtils.getPackageName(getApplicationContext()),
				PackageUtils.getVersion(getApplicationContext()),
				"android",
				String.valueOf(Build.VERSION.SDK_INT),
				Build.MODEL,
				Build.MANUFACTURER,
				getString(R.string.channel_code), 
				language,
				tM.getSimOperator(),
				screenSize);
		
		
		new WandaHttpResponseHandler(r,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// Only a zero status records the sync time; commit writes it synchronously
						// before the log line.
						if (response.status == 0) {
							SharedPreferences.Editor e = sp.edit();
							e.putLong(LAST_SYNC_TIME, System.currentTimeMillis());
							e.commit();
							
							WLog.d(getClass(), "Sync device info with server");
						} else {
							WLog.d(getClass(), "Sync device info failed");
						}
					}
				});
		WandaRestClient.execute(r);
	}
}
