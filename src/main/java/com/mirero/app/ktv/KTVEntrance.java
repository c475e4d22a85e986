/*
 * Launch activity that decides where the app starts. On first use it shows the splash image for 3
 * s, then opens GuideActivity and clears app_first_use. Later launches either go straight to the
 * player, pass an external caller's intent to KTVMainActivity, route app-scheme VIEW links through
 * dispatchEntrance, or show the splash for 3 s before the main screen. All delayed work goes
 * through mHandler, and onDestroy cancels it.
 */
package com.mirero.app.ktv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.fragments.StartupAdvertiseFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.uicomp.activity.FragmentGroupActivity;

public class KTVEntrance extends FragmentGroupActivity {

	public static final String ACTION_PLAYER = "wandaappktv://play?";
	public static final String ACTION_KTV_ROOM = "wandaappktv://ktvroom?";
	
	private static final long BACKGROUND_TIME_INTERVAL = 3000;
	private static final long SPLASH_TIME_INTERVAL = 1000;

	private ImageView mIvAdvertise;
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);

		mIvAdvertise = (ImageView) findViewById(R.id.iv_advertise);
		boolean firstUsed = GlobalModel.getInst().mPrefs.getBoolean(
				"app_first_use", true);

		Intent intent = getIntent();
		String action = intent.getAction();
		// When this extra is set and differs from this package, another app started the activity.
		String target = intent.getStringExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE");
		String packagename = getPackageName();
		
		Uri data = intent.getData();
		
		if (firstUsed) {
			mIvAdvertise.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					startActivity(new Intent(KTVEntrance.this, GuideActivity.class));
					// The flag is cleared only when the runnable runs, so closing the activity
					// within 3 s keeps first-use mode for the next launch.
					GlobalModel.getInst().mPrefs.edit().putBoolean("app_first_use", false).commit();
				}
			}, BACKGROUND_TIME_INTERVAL);
		} else {
			// The checks run in order: the player action first, then an external caller, then
			// VIEW. A VIEW intent from another app is therefore forwarded to KTVMainActivity and
			// does not reach dispatchEntrance.
			if ("com.mirero.app.ktv.player.action.VIEW".equals(action)) {
				Intent newIntent = KTVMainActivity.buildStartPlayerIntent(this);
				startActivity(newIntent);
				finish();
			}else if(!TextUtils.isEmpty(target) && !packagename.equals(target)){
				// 由其他应用启动，交给主界面处理
				Intent newIntent = KTVMainActivity.buildMainFragment(this);
				newIntent.setData(data);
				newIntent.setAction(action);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);

				finish();
			} else if (Intent.ACTION_VIEW.equals(action)) {
				// 有播放的action
				// intent.getData().tostring()||wandaappktv://play?siid={siid}&sname={sname}
				dispatchEntrance(this, intent);
				finish();
			} else {
				// 展示启动页面，并加载fragment
				mIvAdvertise.setVisibility(View.VISIBLE);
				// 背景展示 背景时间间隔
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						startActivity(KTVMainActivity.buildMainFragment(KTVEntrance.this));
					}
				}, BACKGROUND_TIME_INTERVAL);
			}

		}
	}
	
	//点播歌曲格式：intent.getData().tostring()||wandaappktv://play?siid={siid}&sname={sname}
	//进入包房格式：wandaappktv://ktvroom?ktvid={ktvid}&ktvname={ktvname}&roomid={roomid}&roomname={roomname}
	public static void dispatchEntrance(Context context, Intent intent){
		// Only URIs in the app's scheme are handled, matched by prefix on the full URI string.
		// Player links log an internal or external analytics event by calling package. For room
		// links, a missing or non-numeric ktvid or roomid throws inside the try, and no activity
		// is started.
		Uri uri = intent.getData();
		if( null != uri &&
				"wandaappktv".equalsIgnoreCase(uri.getScheme())) {
			String target = uri.toString();
			if(target.startsWith(ACTION_PLAYER)) {
				String target2 = intent.getStringExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE");
				String packagename = context.getPackageName();
				if( packagename.equals(target2)) {
					MobclickAgent.onEvent(context, "PLAYER_INTERNAL_SOURCE");
				} else {
					MobclickAgent.onEvent(context, "PLAYER_EXTERNAL_SOURCE");
				}
				try{
					String siid = uri.getQueryParameter("siid");
					String sname = uri.getQueryParameter("sname");
					Intent newIntent = KTVMainActivity.buildStartPlayerIntent(context, siid, sname);
					context.startActivity(newIntent);
				} catch (Exception e){
				}
			}else if( target.startsWith(ACTION_KTV_ROOM)){
				try{
					int ktvId = Integer.parseInt(uri.getQueryParameter("ktvid"));
					int ktvRoomId = Integer.parseInt(uri.getQueryParameter("roomid"));
					String ktvRoomType = uri.getQueryParameter("roomtype");
					String ktvRoomName = uri.getQueryParameter("roomname");
					String ktvRoomPassword = uri.getQueryParameter("roompasswd");
					String ktvName = uri.getQueryParameter("ktvname");
					
					KtvRoom ktvRoom = new KtvRoom(ktvId, ktvRoomId, ktvRoomName, ktvRoomType);
					ktvRoom.setKtvName(ktvName);
					Intent newIntent = KTVMainActivity.buildEnterRoomIntent(context, ktvRoom, ktvRoomPassword, true);
					context.startActivity(newIntent);

				} catch(Exception e){
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes every pending runnable so that no delayed navigation or fragment switch fires
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initPrimaryFragment() {
		// 添加fragment，设置容器
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Loads StartupAdvertiseFragment into fl_advertise 1 s after initPrimaryFragment
				// is called; every fragment id maps to it.
				switchPrimaryFragment(0);
			}
		}, SPLASH_TIME_INTERVAL);

	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		return StartupAdvertiseFragment.class;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId(int fragmentId) {
		return R.id.fl_advertise;
	}
}
