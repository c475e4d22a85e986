/*
 * Runs the app's main screen: a content frame holding pages that are fragments picked by tag from
 * Constants.TAGS, a bottom tab bar, a title bar, a left sliding menu and a secondary sliding panel
 * with the player. Other screens reach it through the static build*Intent methods; a running
 * instance gets such an intent in onNewIntent, parks it in mNewIntent, and onResume hands it to
 * processIntent. Every page change goes through switchContent(int, boolean, Bundle), which keeps
 * mContent and mPosition, the remembered top-level page and the previous pushed page in step with
 * the fragment back stack that clearFragmentBackStack unwinds. Fragments set the title, tabs and
 * right button through the static setupFragment and setTitle* helpers, and local broadcasts
 * refresh the title, message badge and login-dependent settings.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.EditProfileActivity;
import com.mirero.app.ktv.assist.KTVListActivity;
import com.mirero.app.ktv.constants.Constants;
import com.mirero.app.ktv.fragments.KTVRoomFragment;
import com.mirero.app.ktv.fragments.PlayerFragment;
import com.mirero.app.ktv.fragments.ReentryFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.LoginModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.service.CheckGiftService;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.service.MediaPlayerService;
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.menu.sliding.SlidingFragmentActivity;
import com.mirero.uicomp.menu.sliding.SlidingMenu;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

/**
 * The activity itself listens for clicks on the title, the left button and the guide overlay's
 * buttons, and onOpened runs whenever a sliding panel finishes opening.
 */
public class KTVMainActivity extends SlidingFragmentActivity implements
        View.OnClickListener, SlidingMenu.OnOpenedListener {

	public final static String APP_FIRST_USE_KEY = "app_first_use";

	/**
	 * 歌曲id
	 */
	private static final String EXTRA_INTENT_DATA_SONG_ID = "song_id";

	/**
	 * 歌曲名
	 */
	private static final String EXTRA_INTENT_DATA_SONG_NAME = "song_name";

	/**
	 * 查找播放器延迟时间
	 */
	private static final int CHECK_PLAYER_DELAY = 500;

	/**
	 * Assigned in onCreate only after initViews has run, so code reached from initViews must not
	 * use it; processIntent checks it for null.
	 */
	private SlidingMenu mMenu;

	/**
	 * Left menu fragment; switchContent tells it each new tag so it highlights the matching entry,
	 * and messageStatusChanged passes badge changes on to it.
	 */
	private MenuFragment mMenuFragment;

	// 显示新手引导的view
	private RelativeLayout mShowCaseView;

	/**
	 * Fragment currently attached in R.id.content_frame; onSaveInstanceState saves it under
	 * CONTENT and onCreate restores it.
	 */
	private Fragment mContent;

	/**
	 * Index into Constants.TAGS and Constants.CLASSES of mContent, or -1 before the first page is
	 * shown; asking switchContent for this same index does not rebuild the page.
	 */
	private int mPosition = -1;

	/**
	 * Page and index that were current before the last page at index 9 or above was pushed on the
	 * back stack; clearFragmentBackStack returns to them while entries remain.
	 */
	private int mOldPosition = -1;

	private Fragment mOldContent;

	/**
	 * Last page with index below 9; the screen returns to it when the back stack empties, and
	 * switchMenuContent resets to it.
	 */
	private int mOldMenuPosition = -1;

	private Fragment mOldMenuContent;

	/**
	 * Set by callers before showPhotoSelector; it is read when a dialog item is picked, so
	 * whatever value it holds at that moment is passed to the image utility.
	 */
	public FetchImageUtils.OnPickFinishedCallback mPickCallback;

	/**
	 * Created lazily by showPhotoSelector and kept so that onActivityResult can pass it the camera
	 * or gallery result.
	 */
	private FetchImageUtils mImageUtil;

	/**
	 * 底部的Tab对象
	 */
	private RadioGroup mTabs;

	/**
	 * Activity的Title
	 */
	private TextView mTitleView;

	/**
	 * 作为返回Button
	 */
	private ImageView mLeftButton;

	/**
	 * 作为Action Button
	 */
	private ImageView mRightButton;

	/**
	 * KTV列表箭头按钮
	 */
	private ImageButton mArrowButton;

	/**
	 * 退出应用后再进来需要保存KTV首页fragment的index
	 */
	private static final String MAIN_POSITION = "main_position";

	/**
	 * Player placed in the secondary panel; the startPlayer methods open that panel and then hand
	 * the song or playlist to this fragment.
	 */
	private PlayerFragment mPlayerFragment;

	private ProgressiveDialog mProgressDialog;

	/**
	 * Fraction of screen width passed to setBehindOffset; a 1080 px wide screen gives (int)(1080 *
	 * 0.18) = 194 px.
	 */
	private static final float BEHIND_OFFSET_SCALE = 0.18f;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String CONTENT = "content";

	private static final String POSITION = "position";

	/**
	 * Boolean extra; when true, a play-song intent starts the player's playlist instead of a
	 * single song.
	 */
	private static final String EXTRA_INTENT_DATA_PLAYLIST = "play_list";

	/**
	 * String extra on the activity's own intent that names a page tag; onResume switches to that
	 * page once and then blanks the extra.
	 */
	private static final String INTENT_PARAM_FRAGMENT = "INTENT_PARAM_FRAGMENT";

	/**
	 * 进入到1级页面，如果需要保护的参数，则用此组件名称
	 */
	private static final String EXTRA_INTENT_DATA = "intent_data";

	/**
	 * 进入到1级页面，用Fragment的标签
	 */
	private static final String EXTRA_INTENT_DATA_FRAGMENT_TAG = "fragment_tag";

	// 此处定义所有的内部消息类型，用于指定Intent启动类型
	public static final String INTENT_TYPE = "wanda.intent.type";

	/**
	 * The INTENT_TYPE_* values are read from the INTENT_TYPE extra in processIntent; an intent
	 * without the extra reads 0, which matches no case, so nothing is dispatched.
	 */
	public static final int INTENT_TYPE_RECEIVE_GIFT = 1;

	public static final int INTENT_TYPE_GIFT_RECEIVED = 2;

	public static final int INTENT_TYPE_GIFT_REJECTED = 3;

	public static final int INTENT_TYPE_PRESENT_SUCCESS = 5;

	public static final int INTENT_TYPE_MESSAGE_CENTER = 12;

	/**
	 * Private types such as this one are set only by the builders in this class.
	 */
	private static final int INTENT_TYPE_SHOW_PLAYER = 18;

	public static final int INTENT_TYPE_ACTIVITY = 13;

	public static final int INTENT_TYPE_REGISTER_MEMBER_CARD = 11;

	public static final int INTENT_TYPE_PLAY_SONG = 14;

	private static final int INTENT_TYPE_MYPROFILE = 19;

	public static final int INTENT_TYPE_ENTER_ROOM = 15;

	private static final int INTENT_TYPE_FRAGMENT = 16;

	private static final int INTENT_TYPE_FORCE_FINISH = 17;

	private static final int INTENT_TYPE_MAIN_FRAGMENT = 20;

	/**
	 * 是否从保存的状态恢复
	 */
	private boolean mRestore;

	/**
	 * Title click handler stored by setTitleListener; onClick forwards title clicks to it.
	 */
	private View.OnClickListener mListener;

	/**
	 * onNewIntent收到的Intent，在onResume中处理
	 */
	private Intent mNewIntent;

	/**
	 * 首页Tab当前对应的fragment的index
	 */
	private int mMainPosition = -1;

	/**
	 * app内部广播Action，当前KTV变化
	 */
	public static final String INTERNAL_BROADCAST_RECEIVER_CURRENT_KTV_CHANGED = "wanda.intent.action.current_ktv_changed";

	/**
	 * app内部广播Action，用于对自动登录结果的处理
	 */
	public static final String INTERNAL_BROADCAST_RECEIVER_LOGIN_CHANGED = "wanda.intent.action.login_changed";

	/**
	 * app内部广播Action，Demo Cache 已经被清理
	 */
	public static final String INTERNAL_BROADCAST_RECEIVER_CACHE_CLEARED = "wanda.intent.action.cache_cleared";

	/*
	 * app内部广播Action，用于对消息中心的消息的事件
	 */
	public static final String INTERNAL_BROADCAST_RECEIVER_MESSAGE_STATUS_CHANGED = "wanda.intent.action.message_status_changed";

	/**
	 * app 内部广播Action，进入ktv房间的Fragments
	 */
	public static final String INTERNAL_BROADCAST_RECEIVER_ENTRY_KTV = "wanda.intent.action.entry_ktv";

	/**
	 * Created with the activity on the main thread; onOpened uses it to delay the player check by
	 * CHECK_PLAYER_DELAY.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Acts only while the tab bar is visible and moves to the room tab; checking the tab
	 * afterwards fires the tab listener, which calls switchContent again, finds the page already
	 * current and only closes the menu.
	 */
	private BroadcastReceiver mSwitchToKtvRoomReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!isFinishing()) {

				if (intent != null
						&& intent.getAction().equals("switch_to_ktvroom")) {

					if (mTabs != null && mTabs.getVisibility() == View.VISIBLE) {
						KTVMainActivity.this.switchContent(
								"main_ktv_room", null);
						mTabs.check(R.id.main_ktv_room);
					}
				}
			}
		}
	};

	/**
	 * Refreshes the title's KTV name when the current KTV changes, but only while the tabs are
	 * visible, and reloads the KTV activity data after the cache is cleared; an intent with no
	 * action is compared as "" and ignored.
	 */
	private BroadcastReceiver mCurrentKtvReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!isFinishing()) {

				String action = "";

				if (intent != null) {
					action = intent.getAction();
				}

				if (INTERNAL_BROADCAST_RECEIVER_CURRENT_KTV_CHANGED
						.equals(action)) {

					if (mTabs != null && mTabs.getVisibility() == View.VISIBLE) {
						updateClosestKTVInfo(true);
					}

				} else if (INTERNAL_BROADCAST_RECEIVER_CACHE_CLEARED
						.equals(action)) {

					KtvAdvertiseModel.updateKTVActivity(getApplicationContext());
				}
			}
		}
	};

	/**
	 * Updates the left-button badge and the menu when message status changes, unless the activity
	 * is finishing.
	 */
	private BroadcastReceiver mMessageStatusChanged = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if (!isFinishing()) {
				String action = "";

				if (intent != null) {
					action = intent.getAction();
				}

				if (INTERNAL_BROADCAST_RECEIVER_MESSAGE_STATUS_CHANGED
						.equals(action)) {

					messageStatusChanged();
				}
			}
		}
	};

	/**
	 * Receives the delayed message that startPlayer(String, String) posts to reopen the player
	 * panel.
	 */
	private ShowSecondaryMenuHandler mShowSecondaryMenuHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressiveDialog(this);
		mProgressDialog.setMessage(R.string.loading);

		// A saved state counts as a restore only when the CONTENT fragment comes back; mPosition
		// and mMainPosition are then read so initViews re-selects the menu entry instead of
		// checking the first tab.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, CONTENT);

			if (mContent != null) {
				mRestore = true;
				mPosition = savedInstanceState.getInt(POSITION);
				mMainPosition = savedInstanceState.getInt(MAIN_POSITION);
			}
		}

		// With no KTV chosen, the KTV list opens on top with argument 0; onAttachedToWindow shows
		// the guide overlay on the same condition.
		if (!GlobalModel.getInst().isKtvChoosed()) {
			KTVListActivity.RedirectToThis(this, 0);
		}

		setTheme(R.style.activity_style);

		mShowSecondaryMenuHandler = new ShowSecondaryMenuHandler();

		// 加载主页面
		setContentView(R.layout.common_content_frame);

		// 设置Menu菜单
		setBehindContentView(R.layout.sliding_menu_frame);

		// mMenuFragment must exist before initViews, because both its restore branch and its first
		// tab check end in mMenuFragment.switchContent.
		mMenuFragment = new MenuFragment();

		// 左边菜单
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sliding_menu_frame, mMenuFragment).commit();

		// 初始化Title
		initViews();

		// Screen width in pixels, used to scale the menu offset.
		int windowWidth = this.getResources().getDisplayMetrics().widthPixels;// 获取屏幕的宽度
																				// px

		mMenu = getSlidingMenu();
		mMenu.setMode(2);
		mMenu.setSupportAboveScrollOnBehindMode(2);
		mMenu.setBehindOffset((int) (windowWidth * BEHIND_OFFSET_SCALE));

		mMenu.setFadeDegree(0.35f);
		mMenu.setTouchModeAbove(1);// 设置滑动模式

		mPlayerFragment = new PlayerFragment();

		mMenu.setSecondaryMenu(R.layout.sliding_menu_frame_two);

		mMenu.setSecondaryBehindOffset(0);
		// onOpened receives the opening of either panel.
		mMenu.setOnOpenedListener(this);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sliding_menu_frame_two, mPlayerFragment)
				.commit();

		// 注册Local Broadcast，用于处理登录状态变化广播
		mLoginChangedReceiver = new LoginChangedBroadcastReceiver();

		// The four receivers registered here use LocalBroadcastManager, so they only receive
		// broadcasts sent within this app process; onDestroy unregisters all of them.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(this);

		broadcastManager.registerReceiver(mLoginChangedReceiver,
				new IntentFilter(INTERNAL_BROADCAST_RECEIVER_LOGIN_CHANGED));

		// 注册当前KTV变化和缓存清理的广播
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter
				.addAction(INTERNAL_BROADCAST_RECEIVER_CURRENT_KTV_CHANGED);
		broadcastFilter.addAction(INTERNAL_BROADCAST_RECEIVER_CACHE_CLEARED);

		broadcastManager.registerReceiver(mCurrentKtvReceiver,
				broadcastFilter);

		broadcastManager.registerReceiver(mMessageStatusChanged,
				new IntentFilter(
						INTERNAL_BROADCAST_RECEIVER_MESSAGE_STATUS_CHANGED));

		broadcastManager.registerReceiver(mSwitchToKtvRoomReceiver,
				new IntentFilter("switch_to_ktvroom"));

		// Starts the gift-check service with its action string set on the intent.
		Intent baseActionService = new Intent(this, CheckGiftService.class);
		baseActionService.setAction("com.mirero.app.ktv.service.action.CHECK_GIFT");
		this.startService(baseActionService);

		KTVApplication.getInst().regularTask(this);

		/**
		 * 尝试获取上次更新的消息数Count
		 */
		GlobalModel.getInst().mMessageModel.broadcastMessageStatusChanged();

		// The launch intent takes the same deferred path as later intents, so onResume handles it
		// after the views and mMenu exist.
		mNewIntent = getIntent();
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();

		// The guide overlay and an analytics event come only when no KTV has been chosen yet.
		if (!GlobalModel.getInst().isKtvChoosed()) {
			this.showCaseView();

			MobclickAgent.onEvent(this, "MENU_ENTRY_DEFAULT");
		}
	}

	/**
	 * Shows the first-use guide overlay, with an analytics event.
	 */
	public void showCaseView() {

		MobclickAgent.onEvent(this, "NOVICE_GUIDE_ENTRY");

		mShowCaseView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.caseview, null);

		mShowCaseView.findViewById(R.id.help_close_btn).setOnClickListener(
				this);
		mShowCaseView.findViewById(R.id.help_detail_btn).setOnClickListener(
				this);

		// Laid over the whole sliding menu; -1 for width and height is MATCH_PARENT.
		getSlidingMenu().addView(mShowCaseView, -1, -1);

		mShowCaseView.setFocusable(true);
		mShowCaseView.setFocusableInTouchMode(true);
		mShowCaseView.requestFocus();

		// Returning true consumes every touch, so nothing under the overlay reacts; it stays until
		// one of its two buttons runs onClick, and until then onKeyUp ignores back.
		mShowCaseView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Only stores the intent; onResume runs after this and processes it.
		mNewIntent = intent;

		super.onNewIntent(intent);
	}

	/**
	 * ACTION_VIEW intents go to KTVEntrance; any other intent is dispatched by its INTENT_TYPE
	 * extra.
	 */
	private void processIntent(Intent intent) {

		// Intents are only handled once mMenu exists. onResume calls this, after the fragments
		// have their views; the starting intent waits there too.
		if (intent != null && mMenu != null) {

			String action = intent.getAction();

			if (Intent.ACTION_VIEW.equals(action)) {

				KTVEntrance.dispatchEntrance(this, intent);

			} else {

				int type = intent.getIntExtra(INTENT_TYPE, 0);

				// A positive push_notification_id cancels that status-bar notification first,
				// whatever the type.
				int noticeId = intent.getIntExtra("push_notification_id", 0);

				if (noticeId > 0) {

					// 点击后消除对应的状态栏通知.
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

					manager.cancel(noticeId);
				}

				switch (type) {
				case INTENT_TYPE_RECEIVE_GIFT: {

					// A gift intent opens the order detail only when it carries a gift_history
					// extra; otherwise nothing happens.
					if (intent.getSerializableExtra("gift_history") != null) {
						Intent openOrderIntent = new Intent(this,
								OrderDetailActivity.class);
						openOrderIntent.putExtra(
								"gift_history",
								intent.getSerializableExtra("gift_history"));
						startActivity(openOrderIntent);
					}
					break;
				}
				case INTENT_TYPE_MESSAGE_CENTER: {

					// switchMenuContent unwinds the back stack from the current page before
					// switching, then the left menu highlights the entry; mContent must be
					// attached to this activity, because switchMenuContent reads its activity.
					switchMenuContent(mContent,
							"menu_message_center");
					mMenuFragment
							.switchContent("menu_message_center");
					break;
				}
				case INTENT_TYPE_ACTIVITY: {

					switchMenuContent(mContent,
							"menu_ktv_activity");
					mMenuFragment
							.switchContent("menu_ktv_activity");

					break;
				}
				case INTENT_TYPE_REGISTER_MEMBER_CARD: {

					// 注册会员卡
					MobclickAgent.onEvent(this, "INAPPPUSH_MEMBERCARD_CLICK");

					Intent membercardIntent = new Intent(this,
							MyMemberCardActivity.class);

					startActivity(membercardIntent);
					break;
				}
				/** 实现点歌的功能 **/
				case INTENT_TYPE_PLAY_SONG: {

					// Three builders feed this case: buildStartPlayerWithListIntent sets the
					// playlist flag, the (siid, songName) builder sets the id, and the Song
					// builder puts a Song in the EXTRA_INTENT_DATA bundle with no id, so an empty
					// id falls to getSong; a null song starts nothing.
					String[] strSiidAndName = getSongIdAndName(intent);
					String siid = strSiidAndName[0];
					String songName = strSiidAndName[1];
					boolean isPlaylist = intent.getBooleanExtra(
							EXTRA_INTENT_DATA_PLAYLIST, false);

					if (isPlaylist) {

						startPlayerWithPlaylist();
					} else {
						if (TextUtils.isEmpty(siid)
								|| TextUtils.isEmpty(siid)) {

							Song song = getSong(intent);

							if (song != null) {
								startPlayer(song);
							}

						} else {

							startPlayer(siid, songName);
						}
					}

					break;
				}
				/** 进入房间 **/
				case INTENT_TYPE_ENTER_ROOM: {

					// The bundle comes from KTVRoomFragment.setBundle in buildEnterRoomIntent;
					// switchContent(String, Bundle) hides the tab bar for this tag.
					switchContent("room_main_room",
							intent.getBundleExtra(EXTRA_INTENT_DATA));

					break;
				}
				case INTENT_TYPE_FRAGMENT: {

					// The tag must not be null, because switchContent(String, Bundle) calls equals
					// on it.
					String tag = intent
							.getStringExtra(EXTRA_INTENT_DATA_FRAGMENT_TAG);

					Bundle bundle = intent.getBundleExtra(EXTRA_INTENT_DATA);

					if (bundle != null) {
						switchContent(tag, bundle);
					} else {
						switchContent(tag);
					}

					break;
				}
				case INTENT_TYPE_FORCE_FINISH: {

					finish();
					break;
				}
				case INTENT_TYPE_SHOW_PLAYER: {

					// 防止重复出现演唱会的界面
					if (!mMenu.isSecondaryMenuShowing()) {

						showSecondaryMenu();
					}
					break;
				}
				case INTENT_TYPE_MYPROFILE: {

					mMenuFragment.switchMyProfile();
					break;
				}
				case INTENT_TYPE_MAIN_FRAGMENT: {

					// Pops at most one back-stack entry; calling clearCheck before check makes the
					// radio group report a change even when the top-list tab was already checked,
					// so its listener calls switchContent for that page.
					clearFragmentBackStack();

					mTabs.clearCheck();

					mTabs.check(R.id.main_top_list);
					break;
				}
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handle = true;

		// Back is handled in this order: a visible guide overlay swallows it; a showing player
		// panel gets showContent; otherwise one back-stack entry is popped; with nothing to pop,
		// the first press opens the menu and a press with the menu open asks to exit. Other keys
		// go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mShowCaseView != null
					&& mShowCaseView.getVisibility() == View.VISIBLE) {

			} else if (mMenu.isSecondaryMenuShowing()) {

				showContent();
			} else if (!clearFragmentBackStack()) {

				if (!mMenu.isMenuShowing()) {

					showMenu();
				} else {

					showFinishDialog();
				}
			}

		} else {

			handle = super.onKeyUp(keyCode, event);
		}

		return handle;
	}

	/**
	 * Pops one entry synchronously and resets mContent and mPosition to match; returns false when
	 * the stack was already empty, which callers take as nothing to go back to.
	 */
	private boolean clearFragmentBackStack() {

		// 弹出退回堆栈的内容
		boolean handled = false;
		FragmentManager fm = getSupportFragmentManager();

		if (fm.popBackStackImmediate()) {

			// Stack now empty: back on a top-level page, so the remembered menu page is reinstated
			// and messageStatusChanged turns the left button from the back arrow into the menu
			// icon with its badge.
			if (fm.getBackStackEntryCount() == 0) {

				// After a restore the top-level page is not remembered yet, so the page now in the
				// content frame is taken.
				if (mOldMenuContent == null) {
					mOldMenuContent = fm.findFragmentById(R.id.content_frame);
					mOldMenuPosition = mOldMenuContent == null ? -1 : Arrays
							.asList(Constants.TAGS).indexOf(mOldMenuContent.getTag());
				}

				mPosition = mOldMenuPosition;
				mContent = mOldMenuContent;
				messageStatusChanged();
			} else {

				// Entries remain: return to the page saved before the last push, and keep the back
				// arrow.
				mPosition = mOldPosition;
				mContent = mOldContent;
				mLeftButton.setImageResource(R.drawable.title_back);
			}
			// Tabs are shown again only for positions up to 5, including -1 when no page was
			// found; for higher positions the tab bar is left as it is. For example, returning to
			// position 3 shows the tabs and position 7 does not.
			if (mPosition <= 5) {

				setTabVisiblity(true);
			}

			handled = true;
		}

		return handled;
	}

	/**
	 * Finds the title bar views, installs the tab listener, then selects the first page.
	 */
	private void initViews() {

		mTitleView = (TextView) findViewById(R.id.title);

		mLeftButton = (ImageView) findViewById(R.id.left_btn);

		mRightButton = (ImageView) findViewById(R.id.right_btn);

		mArrowButton = (ImageButton) findViewById(R.id.arrow);

		mLeftButton.setImageResource(R.drawable.title_main);

		mTitleView.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);

		mLeftButton.setVisibility(View.VISIBLE);

		mTabs = (RadioGroup) findViewById(R.id.tab_bar);

		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg, int checkId) {

				// While restoring, tab changes are ignored so the restored fragment is not
				// replaced; onResume clears mRestore afterwards.
				if (!mRestore) {

					switch (checkId) {
					case R.id.main_top_list:
						KTVMainActivity.this.switchContent(
								"main_top_list", null);
						break;
					case R.id.main_ktv_room:
						KTVMainActivity.this.switchContent(
								"main_ktv_room", null);
						break;
					case R.id.main_songpk:
						KTVMainActivity.this.switchContent(
								"main_songpk", null);

						break;
					case R.id.main_song_practice:
						KTVMainActivity.this.switchContent(
								"main_song_practice", null);
						break;
					case R.id.main_mine:
						KTVMainActivity.this.switchContent("main_mine",
								null);
						break;
					}
				}
			}
		});

		// On restore only the menu highlight is set from TAGS[mPosition]; otherwise checking the
		// top-list tab fires the listener above, which creates and shows the first page.
		if (mRestore) {

			mMenuFragment.switchContent(Constants.TAGS[mPosition]);
		} else {
			mTabs.check(R.id.main_top_list);
		}

	}

	@Override
	public void onResume() {

		// The pending intent is consumed once by nulling mNewIntent, and all of this runs before
		// super.onResume.
		if (mNewIntent != null) {
			processIntent(mNewIntent);
			mNewIntent = null;
		}

		Intent intent = getIntent();

		if (intent != null) {

			String tag = intent.getStringExtra(INTENT_PARAM_FRAGMENT);

			if (!TextUtils.isEmpty(tag)) {
				switchContent(tag, null);

				// Blanking the extra and setting the intent back stops the same page switch from
				// repeating on every later resume.
				intent.putExtra(INTENT_PARAM_FRAGMENT, "");
				setIntent(intent);

				mMenuFragment.switchContent(tag);
			}
		}

		// From here on, tab changes drive page switches again.
		mRestore = false;

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(this);

		broadcastManager.unregisterReceiver(mCurrentKtvReceiver);
		broadcastManager.unregisterReceiver(mMessageStatusChanged);
		broadcastManager.unregisterReceiver(mSwitchToKtvRoomReceiver);

		broadcastManager.unregisterReceiver(mLoginChangedReceiver);

		// The media player service is stopped together with this activity.
		stopService(new Intent(this, MediaPlayerService.class));

		// The current page is removed and the removal runs at once; commitAllowingStateLoss allows
		// this after state has been saved.
		getSupportFragmentManager().beginTransaction().remove(mContent)
				.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves a reference to the current fragment and both positions; onCreate counts the state
		// as a restore only if this fragment comes back.
		if (outState != null && mContent != null) {

			getSupportFragmentManager().putFragment(outState, CONTENT, mContent);
			outState.putInt(POSITION, mPosition);
			outState.putInt(MAIN_POSITION, mMainPosition);
		} else {
			switchContent("main_top_list", null);
		}
	}

	private void messageStatusChanged() {

		// Does nothing until both the left button and the menu fragment exist; then the icon shows
		// a badge when the latest logged-in uid has new messages, and the change is passed on to
		// the menu.
		if (mLeftButton != null && mMenuFragment != null) {

			int uid = GlobalModel.getInst().mLoginModel.getLatestLoginUid();

			if (GlobalModel.getInst().mMessageModel.hasNewMessage(uid)) {

				mLeftButton.setImageResource(R.drawable.title_main_new_msg);
			} else {

				mLeftButton.setImageResource(R.drawable.title_main);
			}

			mMenuFragment.messageStatusChanged();
		}
	}

	/**
	 * 确认退出AlertDialog 对话框
	 */
	private void showFinishDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_confirm);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// Returning true for back consumes the key, so back neither cancels nor closes the dialog;
		// only its buttons do.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						finish();
					}
				});

		builder.setNegativeButton(android.R.string.cancel, null);

		// If building or showing the dialog throws, the activity finishes directly, so the exit
		// still happens.
		try {

			builder.create().show();
		} catch (NullPointerException e) {
			finish();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onOpened() {

		// Runs after either panel opens; only when the player panel is the one showing does it ask
		// the player fragment to check its song, CHECK_PLAYER_DELAY ms later.
		if (mMenu.isSecondaryMenuShowing()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					mPlayerFragment.checkSongIsNull();
				}
			}, CHECK_PLAYER_DELAY);
		}
	}

	/**
	 * Every builder adds CLEAR_TOP and SINGLE_TOP, so a running instance is brought forward,
	 * activities above it are cleared, and it receives the intent in onNewIntent instead of a new
	 * instance being created.
	 */
	public static Intent buildStartPlayerIntent(Context context) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_SHOW_PLAYER);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * 此处用于外部点歌
	 * 
	 * @param context
	 * @param siid
	 * @param songName
	 * @return
	 */
	public static Intent buildStartPlayerIntent(Context context, String siid,
			String songName) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_PLAY_SONG);
		intent.putExtra(EXTRA_INTENT_DATA_SONG_ID, siid);
		intent.putExtra(EXTRA_INTENT_DATA_SONG_NAME, songName);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	private static final String EXTRA_INTENT_DATA_SONG = "intent_data_song";

	/**
	 * 用于点击头像开唱进入播放
	 * 
	 * @param context
	 * @param song
	 * @return
	 */
	public static Intent buildStartPlayerIntent(Context context, Song song) {

		// The song goes in a bundle under EXTRA_INTENT_DATA for getSong to read back; no song id
		// extra is set, which sends processIntent to the Song branch.
		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_PLAY_SONG);

		Bundle bundle = new Bundle();

		bundle.putSerializable(EXTRA_INTENT_DATA_SONG, song);

		intent.putExtra(EXTRA_INTENT_DATA, bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * 进入房间
	 * 
	 * @param context
	 * @param ktvRoom
	 * @return
	 */
	public static Intent buildEnterRoomIntent(Context context, KtvRoom ktvRoom) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_ENTER_ROOM);

		intent.putExtra(EXTRA_INTENT_DATA, KTVRoomFragment.setBundle(ktvRoom));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * 自动签到
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static Intent buildEnterRoomIntent(Context context,
			KtvRoom ktvRoom, String userpass, boolean autoInputPass) {

		// Same as the one-argument room builder, but the bundle also carries userpass and the
		// autoInputPass flag.
		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_ENTER_ROOM);

		intent.putExtra(EXTRA_INTENT_DATA,
				KTVRoomFragment.setBundle(ktvRoom, userpass, autoInputPass));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	public static Intent buildStartPlayerWithListIntent(Context context) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_PLAY_SONG);
		// The playlist flag takes priority in processIntent over any song id or Song bundle.
		intent.putExtra(EXTRA_INTENT_DATA_PLAYLIST, true);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	public static Intent buildSwitchContentIntent(Context context,
			String framentTag, Bundle bundle) {

		// The bundle becomes the page's arguments; a null bundle has the same effect as the
		// two-argument form.
		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_FRAGMENT);
		intent.putExtra(EXTRA_INTENT_DATA_FRAGMENT_TAG, framentTag);
		intent.putExtra(EXTRA_INTENT_DATA, bundle);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	public static Intent buildSwitchContentIntent(Context context,
			String framentTag) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_FRAGMENT);
		intent.putExtra(EXTRA_INTENT_DATA_FRAGMENT_TAG, framentTag);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	public static Intent buildForceFinishIntent(Context context) {

		// Brings the activity forward so that processIntent finishes it.
		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_FORCE_FINISH);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	public static Intent buildMessageCenterIntent(Context context) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_MESSAGE_CENTER);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	public static Intent buildActivityIntent(Context context) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_ACTIVITY);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	public static Intent buildMemberIntent(Context context) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_REGISTER_MEMBER_CARD);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * 进入到MyProfilefragmetn
	 * 
	 * @param context
	 * @return
	 */
	public static Intent buildMyProfileIntent(Context context) {

		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_MYPROFILE);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * 显示首页Fragment
	 * 
	 * @param context
	 * @return
	 */
	public static Intent buildMainFragment(Context context) {

		// processIntent pops one back-stack entry and re-checks the top-list tab.
		Intent intent = new Intent(context, KTVMainActivity.class);

		intent.putExtra(INTENT_TYPE, INTENT_TYPE_MAIN_FRAGMENT);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * Returns {id, name}; an entry is null when its extra is missing.
	 */
	private String[] getSongIdAndName(Intent intent) {

		String strSiid = intent
				.getStringExtra(EXTRA_INTENT_DATA_SONG_ID);

		String strName = intent
				.getStringExtra(EXTRA_INTENT_DATA_SONG_NAME);

		String[] strSiidAndName = { strSiid, strName };

		return strSiidAndName;
	}

	/**
	 * Null when there is no EXTRA_INTENT_DATA bundle or the bundle holds no song under
	 * EXTRA_INTENT_DATA_SONG.
	 */
	private Song getSong(Intent intent) {

		Bundle bundle = intent.getBundleExtra(EXTRA_INTENT_DATA);

		if (bundle == null) {
			return null;
		}

		return (Song) bundle
				.getSerializable(EXTRA_INTENT_DATA_SONG);
	}

	/**
	 * 切换到演唱的Fragemnt显示
	 * 
	 * @param siid
	 * @param songName
	 */
	private void startPlayer(String siid, String songName) {

		// 防止重复启动
		if (!mMenu.isSecondaryMenuShowing()) {

			mMenu.showSecondaryMenu();
		}

		// If the panel is still not showing after CHECK_PLAYER_DELAY ms, the handler opens it
		// again; the other two start methods do not post this check.
		mShowSecondaryMenuHandler.sendEmptyMessageDelayed(0,
				CHECK_PLAYER_DELAY);

		mPlayerFragment.startPlayer(siid, songName);
	}

	private void startPlayer(final Song song) {

		// 防止重复启动
		if (!mMenu.isSecondaryMenuShowing()) {

			mMenu.showSecondaryMenu();
		}

		mPlayerFragment.startPlayer(song);

	}

	/**
	 * 开始播放列表中的演唱
	 */
	private void startPlayerWithPlaylist() {

		if (!mMenu.isSecondaryMenuShowing()) {

			mMenu.showSecondaryMenu();
		}

		mPlayerFragment.startPlayerWithPlaylist();
	}

	private void switchGourpVisibility(int checkGroupViewStatus) {

		// Takes a View visibility constant such as View.GONE directly.
		mTabs.setVisibility(checkGroupViewStatus);
	}

	/**
	 * Central page switch. It acts only when position is a valid index different from mPosition;
	 * otherwise it closes the menu and, if the current page is a ReentryFragment, passes it the
	 * bundle (possibly null). For example, asking for the room page while it is current calls
	 * onNewBundle rather than rebuilding it. mainContent makes mMainPosition record this page.
	 */
	private void switchContent(int position, boolean mainContent, Bundle data) {

		if (mPosition != position && position >= 0
				&& position < Constants.CLASSES.length) {
			// Fragments are reused by tag: an existing one is reattached, and a missing one is
			// created from Constants.CLASSES and added under its tag. The outgoing page is
			// detached, not removed, so its instance is kept.
			Fragment to = getSupportFragmentManager().findFragmentByTag(
					Constants.TAGS[position]);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			if (mContent != null) {

				ft.detach(mContent);
			}

			if (to == null) {

				to = Fragment.instantiate(this,
						Constants.CLASSES[position].getName());

				ft.add(R.id.content_frame, to, Constants.TAGS[position]);
			} else {

				ft.attach(to);
			}

			// Arguments are replaced only when data is given.
			if (data != null) {

				to.setArguments(data);
			}

			// Index below 9: a top-level page, remembered as the return point for when the back
			// stack empties. Index 9 or above: pushed on the back stack under its tag, the current
			// page is remembered for back, and the left button becomes a back arrow. For example,
			// going from page 2 to page 12 stores mOldPosition = 2.
			if (position < 9) {

				mOldMenuContent = to;
				mOldMenuPosition = position;
				messageStatusChanged();
			} else if (position >= 9) {
				ft.addToBackStack(Constants.TAGS[position]);

				mOldPosition = mPosition;
				mOldContent = mContent;
				mLeftButton.setImageResource(R.drawable.title_back);
			}

			mContent = to;
			mPosition = position;

			if (mainContent) {

				mMainPosition = position;
			}

			// executePendingTransactions runs the commit now, so the new page is attached before
			// the menu is closed and highlighted and before the method returns.
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();

			if (getSlidingMenu().isMenuShowing()) {

				getSlidingMenu().showContent();
			}

			mMenuFragment.switchContent(Constants.TAGS[position]);
		} else {

			showContent();

			if (mContent instanceof ReentryFragment) {

				((ReentryFragment) mContent).onNewBundle(data);
			}
		}
	}

	private void switchContent(String fragmentTag) {

		switchContent(fragmentTag, null);
	}

	private void switchContent(String fragmentTag, Bundle data) {

		// Uses the first index whose tag equals fragmentTag; fragmentTag must not be null, because
		// of the equals calls below.
		int index = -1;

		for (int i = 0; i < Constants.TAGS.length; i++) {

			if (Constants.TAGS[i].equals(fragmentTag)) {

				index = i;
				break;
			}
		}

		// 此处根据情况判断是否需要隐藏掉Check group
		if (fragmentTag.equals("room_main_room")) {

			switchGourpVisibility(View.GONE);
		} else if (fragmentTag.equals("song_pk_choose_song_group")) {

			switchGourpVisibility(View.GONE);
		}

		// The bare "main_" tag matches no entry and means the last main page: mMainPosition when
		// it is above 0, else 0, with the tabs shown. For example, after the songpk tab,
		// mMainPosition holds its index and "main_" returns there.
		if (index < 0 && "main_".equals(fragmentTag)) {

			if (mMainPosition > 0) {

				index = mMainPosition;
			} else {

				index = 0;
			}

			// 显示Group
			switchGourpVisibility(View.VISIBLE);
		}

		// An unknown tag other than "main_" switches nothing; tags starting with "main_" update
		// mMainPosition.
		if (index >= 0) {
			switchContent(index, fragmentTag.startsWith("main_"),
					data);
		}
	}

	/**
	 * The static helpers that take a Fragment act only when that fragment is attached to a
	 * KTVMainActivity that is not finishing; otherwise the call is dropped.
	 */
	public static void switchContent(Fragment from, String fragmentTag) {

		switchContent(from, fragmentTag, null);
	}

	public static void switchMenuContent(Fragment from, String fragmentTag) {

		// Unlike the other static helpers, this casts without checking, so from must be attached
		// to a KTVMainActivity.
		KTVMainActivity activity = ((KTVMainActivity) from.getActivity());

		FragmentManager fm = activity.getSupportFragmentManager();

		int count = fm.getBackStackEntryCount();

		// Queues a pop for each back-stack entry; these pops run ahead of the new transaction when
		// switchContent executes pending transactions.
		for (int i = 0; i < count; i++) {

			fm.popBackStack();
		}

		// The current page is reset to the remembered top-level page, so the switch is measured
		// from there; if the target is that same page, switchContent only closes the menu.
		activity.mContent = activity.mOldMenuContent;
		activity.mPosition = activity.mOldMenuPosition;

		switchContent(from, fragmentTag, null);
	}

	public static void switchContent(Fragment from, String fragmentTag,
			Bundle data) {

		Activity context = from.getActivity();

		if (context != null && !context.isFinishing()
				&& context instanceof KTVMainActivity) {

			KTVMainActivity activity = ((KTVMainActivity) context);
			activity.switchContent(fragmentTag, data);
		}
	}

	public void showContent() {

		// Does nothing before mMenu exists or while no menu is showing.
		if (mMenu != null && mMenu.isMenuShowing()) {
			mMenu.showContent();
		}
	}

	public void showMenu() {

		// The analytics event and the opening happen only when isMenuShowing is false.
		if (!mMenu.isMenuShowing()) {

			MobclickAgent.onEvent(this, "MENU_ENTRY");

			mMenu.showMenu();
		}
	}

	public static void showMenu(Fragment fragment) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()
				&& activity instanceof KTVMainActivity) {

			KTVMainActivity ktvActivity = ((KTVMainActivity) activity);
			ktvActivity.showMenu();
		}
	}

	private void setTitleBackground(int checkGroupViewId) {

		if (mTitleView != null) {
			mTitleView.setBackgroundResource(checkGroupViewId);
		}
	}

	private void setTitleText(int resourceId) {

		if (mTitleView != null) {
			mTitleView.setText(resourceId);
		}
	}

	private void setTitleText(String text) {

		if (mTitleView != null) {
			mTitleView.setText(text);
		}
	}

	private void setTitleListener(View.OnClickListener listener) {

		// This replaces the title's click listener directly, so the activity's own onClick no
		// longer receives title clicks after the first call; a null listener leaves the title with
		// none.
		if (mTitleView != null) {
			mTitleView.setOnClickListener(listener);
		}

		mListener = listener;
	}

	private void setupRightButton(boolean mEnabled, int resourceId,
			View.OnClickListener listener) {

		// When enabled, the image is set only for a positive resource id and the listener only
		// when it is non-null, so earlier values stay otherwise. When disabled, image and listener
		// are cleared and the button is made INVISIBLE, which keeps its space in the layout.
		if (mEnabled) {
			mRightButton.setVisibility(View.VISIBLE);

			if (resourceId > 0) {
				mRightButton.setImageResource(resourceId);
			}

			if (listener != null) {

				mRightButton.setOnClickListener(listener);
			}

		} else {

			mRightButton.setImageBitmap(null);
			mRightButton.setOnClickListener(null);
			mRightButton.setVisibility(View.INVISIBLE);
		}
	}

	private void setTabVisiblity(boolean visiblity) {

		if (visiblity) {

			mTabs.setVisibility(View.VISIBLE);
		} else {

			mTabs.setVisibility(View.GONE);
		}
	}

	/*** 显示或隐藏标题栏中的当前KTV信息 */

	public void updateClosestKTVInfo(boolean visibility) {

		// Needs a current page. True shows the closest KTV name in the title and makes both title
		// and arrow open the KTV list; false only hides the arrow and leaves the title text and
		// listener to the caller.
		if (!isFinishing() && mContent != null) {

			if (visibility) {

				setTitleText(GlobalModel.getInst().mClosestKTVModel
						.getClosestKTVInfo().getKtvName());

				setTitleListener(mClosestKtvClickListener);

				mArrowButton.setVisibility(View.VISIBLE);

				mArrowButton.setOnClickListener(mClosestKtvClickListener);
			} else {

				mArrowButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the KTV list with argument 1, where onCreate passes 0.
	 */
	private View.OnClickListener mClosestKtvClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			KTVListActivity.RedirectToThis(KTVMainActivity.this, 1);
		}
	};

	/**
	 * The shorter setupFragment forms resolve the text and disable the right button; all of them
	 * end in the String version with eight arguments.
	 */
	public static void setupFragment(Fragment fragment, int textResourceId,
			int checkGroupViewId, View.OnClickListener listener, boolean visible) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()) {
			String text = activity.getString(textResourceId);

			setupFragment(fragment, text, checkGroupViewId, listener, false, 0,
					null, visible);
		}
	}

	public static void setupFragment(Fragment fragment, String textResources,
			int checkGroupViewId, View.OnClickListener listener, boolean visible) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()) {

			setupFragment(fragment, textResources, checkGroupViewId, listener,
					false, 0, null, visible);
		}
	}

	public static void setupFragment(Fragment fragment, int textResourceId,
			int checkGroupViewId, View.OnClickListener listener,
			boolean mEnabled, int resourceId, View.OnClickListener listener2,
			boolean visible) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()) {

			String text = activity.getString(textResourceId);

			setupFragment(fragment, text, checkGroupViewId, listener, mEnabled,
					resourceId, listener2, visible);
		}
	}

	public static void setupFragment(Fragment fragment, String textResources,
			int checkGroupViewId, View.OnClickListener listener,
			boolean mEnabled, int resourceId, View.OnClickListener listener2,
			boolean visible) {

		// Example: ("", bg, null, true) gives the KTV name as title, tabs shown and the right
		// button hidden; ("Songs", bg, l, false) gives "Songs" with click handler l, no tabs and
		// no arrow.
		Activity context = fragment.getActivity();

		if (context != null && !context.isFinishing()
				&& context instanceof KTVMainActivity) {

			KTVMainActivity activity = ((KTVMainActivity) context);

			activity.setTitleBackground(checkGroupViewId);

			// An empty text counts as a request for the KTV title only when visible is true; with
			// visible false, the empty text itself is set.
			if (visible && TextUtils.isEmpty(textResources)) {

				activity.updateClosestKTVInfo(true);
			} else {

				activity.updateClosestKTVInfo(false);

				activity.setTitleText(textResources);
				activity.setTitleListener(listener);
			}

			activity.setTabVisiblity(visible);
			activity.setupRightButton(mEnabled, resourceId, listener2);
		}
	}

	public static void setTitleText(Fragment fragment, String textResources) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()
				&& activity instanceof KTVMainActivity) {

			KTVMainActivity mActivity = ((KTVMainActivity) activity);
			mActivity.setTitleText(textResources);
		}
	}

	public static void setTitleText(Fragment fragment, int textResourceId) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()
				&& activity instanceof KTVMainActivity) {

			KTVMainActivity mActivity = ((KTVMainActivity) activity);
			mActivity.setTitleText(textResourceId);
		}
	}

	public static void setTitleBackground(Fragment fragment,
			int checkGroupViewId) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()
				&& activity instanceof KTVMainActivity) {

			KTVMainActivity mActivity = ((KTVMainActivity) activity);
			mActivity.setTitleBackground(checkGroupViewId);
		}
	}

	public static void setTitleListener(Fragment fragment,
			View.OnClickListener l) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()
				&& activity instanceof KTVMainActivity) {

			KTVMainActivity mActivity = ((KTVMainActivity) activity);
			mActivity.setTitleListener(l);
		}
	}

	public static void setTabsVisiblity(Fragment fragment, boolean visiblity) {

		Activity activity = fragment.getActivity();

		if (activity != null && !activity.isFinishing()
				&& activity instanceof KTVMainActivity) {

			KTVMainActivity mActivity = ((KTVMainActivity) activity);
			mActivity.setTabVisiblity(visiblity);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title:
			if (mListener != null) {
				mListener.onClick(v);
			}
			break;
		case R.id.help_detail_btn:

			// Opens the help page in the in-app browser, then removes the overlay and logs an
			// analytics event.
			IntentUtils
					.startIntentSafe(
							this,
							BrowserActivity
									.buildIntent(
											this,
											"http://help.example/help/",
											getText(R.string.assist_setting_help_title)
													.toString(), null), 0);

			mShowCaseView.setVisibility(View.GONE);
			getSlidingMenu().removeView(mShowCaseView);
			mShowCaseView = null;

			MobclickAgent.onEvent(this, "NOVICE_GUIDE_DETAIL_CLICK");
			break;
		case R.id.help_close_btn:
			// Removes the overlay the same way without opening help; after this mShowCaseView is
			// null and back works normally again.
			mShowCaseView.setVisibility(View.GONE);
			getSlidingMenu().removeView(mShowCaseView);
			mShowCaseView = null;
			MobclickAgent.onEvent(this, "NOVICE_GUIDE_CLOSE_CLICK");
			break;
		case R.id.left_btn:
			// The left button acts as back while there is a back-stack entry to pop; otherwise it
			// opens the menu.
			if (!clearFragmentBackStack()) {
				showMenu();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only after showPhotoSelector has created the image utility.
		if (mImageUtil != null)
			mImageUtil.onActivityResult(requestCode, resultCode, data);

	}

	public void showPhotoSelector() {

		WLog.e(EditProfileActivity.class, "show photo selector!!!!");

		// Item 0 takes a photo with the camera and item 1 picks from the gallery, matching the
		// switch below; -1 means no item is preselected.
		String[] filesources_entries = {
				getString(R.string.edit_profile_photo_selector_camera),
				getString(R.string.edit_profile_photo_selector_gallery) };

		int t_style = R.style.Theme_CustomDialog_Window;
		Context themedContext = new ContextThemeWrapper(this, t_style);

		ListAdapter adapter = new ArrayAdapter<String>(themedContext,
				android.R.layout.simple_list_item_1, filesources_entries);

		if (mImageUtil == null) {
			mImageUtil = new FetchImageUtils(this);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						// The dialog is dismissed before the camera or gallery is started.
						dialog.dismiss();

						switch (item) {
						case 0:
							mImageUtil.doTakePhoto(mPickCallback);
							break;
						case 1:
							mImageUtil.doPickPhotoFromGallery(mPickCallback);
							break;
						}
					}

				});

		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Created in onCreate and unregistered in onDestroy.
	 */
	private LoginChangedBroadcastReceiver mLoginChangedReceiver;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there; it opens the player
	 * panel only if it is not already showing.
	 */
	class ShowSecondaryMenuHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (!mMenu.isSecondaryMenuShowing()) {

				mMenu.showSecondaryMenu();
			}
		}
	}

	/**
	 * On a login change with a user logged in, requests that user's profile. On status 0 the app's
	 * message-receive flag is set to whether mEnablepushtoken is 1; any other status leaves the
	 * flag unchanged, and responses arriving after the activity finishes are ignored.
	 */
	private class LoginChangedBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			if (!isFinishing()) {
				String action = "";

				if (intent != null) {
					action = intent.getAction();
				}

				if (INTERNAL_BROADCAST_RECEIVER_LOGIN_CHANGED.equals(action)) {

					LoginModel loginModel = GlobalModel.getInst().mLoginModel;

					if (loginModel != null && loginModel.isLoggedIn()) {

						GetProfileAPI getProfileAPI = new GetProfileAPI(
								loginModel.getUid());

						// The callback is attached through the response handler built around the
						// API object before the request is executed below.
						new WandaHttpResponseHandler(getProfileAPI,
								new BasicResponse.APIFinishCallback() {

									@Override
									public void OnRemoteApiFinish(
											BasicResponse response) {

										if (!isFinishing()
												&& response.status == 0) {

											GetProfileAPI.GetProfileAPIResponse getProfileAPIResponse = (GetProfileAPI.GetProfileAPIResponse) response;

											GlobalModel
													.getInst()
													.setMQTTMessageReceive(
															getProfileAPIResponse.mEnablepushtoken == 1);
										}
									}
								});

						WandaRestClient.execute(getProfileAPI);
					}
				}
			}
		}
	}

}
