/*
 * Started service that asks the server for recent gift history and brings up the first unhandled
 * gift. onStartCommand passes ACTION_CHECK_GIFT to checkGift, which throttles requests using a
 * timestamp kept in GlobalModel's preferences. checkGift fills GlobalModel's shared
 * mCheckGiftQueue from the response and hands the head of that queue to showGift. showGift posts a
 * notification or opens the order detail screen, depending on whether this app owns the foreground
 * task. The service stops itself once the request finishes or is skipped.
 */
package com.mirero.app.ktv.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.OrderDetailActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GiftHistory;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UserGiftAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.sdk.utils.NotificationUtils;

import java.util.List;

public class CheckGiftService extends Service {

    public static final String ACTION_CHECK_GIFT = "com.mirero.app.ktv.service.action.CHECK_GIFT";

    public static final String EXTRA_IS_PUSH = "com.mirero.app.ktv.service.extra.IS_PUSH";

    private static final String CHECK_GIFT_LAST_TIME = "check_gift_last_time";

    /**
     * Minimum gap between non-push checks: 60,000 ms.
     */
    private static final long CHECK_GIFT_INTERVAL = 60 * 1000L;
    private static final int CHECK_GIFT_COUNT = 50;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_CHECK_GIFT.equals(action)) {
            boolean isPush = intent.getBooleanExtra(EXTRA_IS_PUSH, false);
            checkGift(isPush);
        }
        // Not sticky, so a killed service is not restarted just to repeat a check.
        return START_NOT_STICKY;
    }

    private void checkGift(boolean isPush) {
        // Defaults to 0 when no check has succeeded yet, so the first check always passes the
        // interval test.
        long lastTime = GlobalModel.getInst().mPrefs.getLong(CHECK_GIFT_LAST_TIME, 0);

        // A push always checks when the network is up. Otherwise the last success must be more
        // than a minute old. Example: a success 45,000 ms ago gives 45000 > 60000, which is false,
        // so the service stops without a request; at 61,000 ms the check runs.
        if (NetworkUtils.isNetworkAvaliable(this)
                && (isPush || (System.currentTimeMillis() - lastTime) > CHECK_GIFT_INTERVAL)) {
            UserGiftAPI api = new UserGiftAPI(0, CHECK_GIFT_COUNT, 0);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    // Only a status 0 response updates the queue and the timestamp. A failed
                    // request therefore does not start a new one-minute wait.
                    if (response.status == 0) {
                        UserGiftAPI.UserGiftAPIResponse resp = (UserGiftAPI.UserGiftAPIResponse) response;
                        if (resp.giftHistoryList != null && resp.giftHistoryList.size() > 0) {
                            List<GiftHistory> list = GlobalModel.getInst().mCheckGiftQueue;
                            // The shared queue is emptied before it is refilled, so it holds only
                            // this response's gifts of type 1 with status 0. A null or empty list
                            // leaves the previous queue contents untouched.
                            list.clear();
                            for (GiftHistory gh : resp.giftHistoryList) {
                                if (gh.type == 1) {
                                    if (gh.status == 0) {
                                        list.add(gh);
                                    }
                                }
                            }
                            if (list.size() > 0) {
                                // Only the first queued gift is shown; the others remain in
                                // mCheckGiftQueue.
                                showGift(list.get(0));
                            }
                        }
                        SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
                        editor.putLong(CHECK_GIFT_LAST_TIME, System.currentTimeMillis());
                        editor.commit();
                    }
                    // Called for every response, whether or not it succeeded, so the service does
                    // not linger after the request.
                    stopSelf();
                }
            });
            WandaRestClient.execute(api);
        } else {
            stopSelf();
        }

    }

    @SuppressWarnings("deprecation")
    private void showGift(GiftHistory history) {
        boolean ktvAppRunning = false;

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the top running task. If that task's top activity belongs to this package,
        // the app counts as being in front.
        List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
        if (infos != null && !infos.isEmpty()) {
            ActivityManager.RunningTaskInfo info = infos.get(0);
            ComponentName componentName = info.topActivity;
            if (componentName != null && componentName.getPackageName().equals(getPackageName())) {
                ktvAppRunning = true;
            }
        }
        if (!ktvAppRunning) {
            // When the app is not in front, the notification opens KTVMainActivity with type 1 and
            // the gift attached. Its text includes the sender's nickname.
            Intent notificationIntent = new Intent(this, KTVMainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("wanda.intent.type", 1);
            notificationIntent.putExtra("gift_history", history);
            String content = getString(R.string.receive_someone_gifts, history.user.mNick);
            NotificationUtils.showNotification(this, notificationIntent, content,
                    R.drawable.notification_gift_icon);
        } else {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("gift_history", history);

            startActivity(intent);
        }

    }

}
