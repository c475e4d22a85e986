/*
 * Runs the song player screen. It takes the current song from the shared playlist and starts
 * playback by sending intents to the media player service. It then mirrors the service's local
 * broadcasts (state changes, progress, completion, errors) onto the play toggle, seek bar, time
 * labels and scrolling lyrics. Once a song is chosen it fetches song details from the server,
 * which fill in the singer info, room text, counts and photo carousel. Follow, favorite, flower
 * and comment requests update the same widgets from their callbacks. Song id, song name, the
 * played flag, the carousel index and the last switch time are static, so every instance shares
 * them and they outlive a recreated fragment; init() writes to views and the context menu, so it
 * needs onCreateView to have run first.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.assist.CommentDetailActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.SameSongActivity;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.Lyric;
import com.mirero.app.ktv.model.PlayList;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.FollowUserAPI;
import com.mirero.app.ktv.model.net.GetSongInfoAPI;
import com.mirero.app.ktv.model.net.PublishCommentAPI;
import com.mirero.app.ktv.model.net.SongActionAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.app.ktv.utils.LyricDownloadManager;
import com.mirero.app.ktv.utils.SongDownloadManager;
import com.mirero.app.ktv.widget.LyricsTextView;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.service.MediaPlayerService;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.anim.AnimUtils;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.squareimage.SquareImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerFragment extends Fragment implements View.OnClickListener, ViewSwitcher.ViewFactory,
        SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Message code for ScrollHandler; it is the only code that handler acts on, and
     * stopScrollImage removes pending messages by it.
     */
    private static final int HANDLER_SCROLL = 0;
    private static final int SCROLL_INTERVAL_TIME = 5 * 1000;//轮播图切换间隔时间

    /**
     * Comment types passed to sendComment, which uses them to pick the text template for the
     * automatic comment.
     */
    public static final int COMMENT_TYPE_FLOWER = 1;
    public static final int COMMENT_TYPE_FAV = 2;

    /**
     * Counts above this are shown as MAX_SHOW_COUNT: 10000 displays "9999+", while 9999 still
     * displays "9999".
     */
    public static final int MAX_COUNT = 9999;
    private static final String MAX_SHOW_COUNT = "9999+";

    /**
     * Id of the song the player is on, shared by all instances. The lyric callback compares
     * against it to drop stale lyrics, and onDestroy clears it only when the service is not
     * playing.
     */
    private static String songId;
    private static String songName;
    /**
     * Wall-clock time of the last carousel switch, set by ScrollHandler after each switch. It is 0
     * until then, so the first image never waits.
     */
    private static long lastScrollTime = 0;

    private static int scrolledCount = -1;//当前轮播图下标，-1 表示默认图片
    /**
     * True once playSong has started the current song. While it is set, init and loadSongInfo do
     * not start playback again, and startPlayer resets it when the song changes or the service is
     * not playing.
     */
    private static boolean songPlayed = false;
	private static long SHOW_LYRIC_VIEW_ANIMATION_DURATION = 300;
	/**
	 * True while the user drags the seek bar, so PLAYING broadcasts do not move the thumb out from
	 * under the finger.
	 */
	private boolean isTracking;

    private DisplayImageOptions mDisplayOptions;

    /**
     * Duration and position in milliseconds from the latest PLAYING broadcast; onStopTrackingTouch
     * uses them to restore the thumb or to compute a seek target.
     */
    private long duration;
    private long position;

    private Song mKtvSong;
    private User mSinger;
    private int selectedPosition = 0;

    private Button mSameSongBtn;

    private ToggleButton mFlowerBtn;
    private ToggleButton mFavBtn;
    private TextView mSingerListenedText;
    private TextView mSingerLikedText;
    private UserNameTextView mSingerNameText;
    private TextView mSingerRoomInfo;
    private Button mFollowBtn;
    private Button mShareBtn;

    /**
     * Bitmaps loaded for the carousel. The list object also acts as a generation token: init
     * replaces it, and load callbacks that captured an older list discard their result.
     */
    private List<Bitmap> mScrollBitmaps;

    private PlayerReceiver mPlayerReceiver;
	private boolean mIsFavorite;
	private ProgressiveDialog mProgressiveDialog;
	private SeekBar mProgress;
	private TextView mProgressEndTime;
	private TextView mProgressTime;
	/**
	 * Formats minutes and seconds only; makeTimeString sets its zone to UTC so a millisecond count
	 * prints as elapsed time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
	private Calendar calendar = Calendar.getInstance();
	private LyricsTextView mLyricView;
	private TextView mTitleView;
	private ImageView mTitleLeftBtn;
	private Button mCommentBtn;
	private DateUtil mDateUtil;
    private ScrollHandler scrollHandler;
    private KtvRoom mKtvRoom;
    private ImageView mSingerImage;
    private List<String> mImageUrls;
    private AlertDialogMenu mContextMenu;
    private Context mContext;
    private ToggleButton mPlayBtn;
    private Button mDownloadBtn;
    private ImageSwitcher mImageSwticher;
    private FrameLayout mInfoLayout;
	private ViewPropertyAnimator mAnimator;
	private boolean mIsFollow;
	/**
	 * Target alpha of the lyric view, toggled between 0 and 1 by onClick. It is 0 for a new
	 * instance, so lyrics start transparent.
	 */
	private int mAlphaOfLyricView;
	private View mLyricMaskView;
	/**
	 * Comment count currently shown; sendComment increments it after a successful post.
	 */
	private int mCommentCnt;
    private TextView mNoSongTipView;
	private View mPlayerOpreateView;

	private static final String INTERNAL_BROADCAST_RECEIVER_PLAYER_STATUS_PAUSE = "wanda.intent.action.player_status_pause";
	private static final String KEY_SHOW_LYRIC_HINT = "key_show_lyric_hint";
    /**
     * Handles the pause request sent by sendPausePlayerBroadCast. It is registered in onCreateView
     * and unregistered in onDestroyView, so it only reacts while the view exists.
     */
    private BroadcastReceiver mPlayerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentActivity fa = getActivity();
            if (fa == null || fa.isFinishing()) {
                return;
            }
            // Only the pause action is registered, but the action is still checked before acting.
            if (null == intent
            		|| !intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_PLAYER_STATUS_PAUSE)) {
                return;
            }
            fa = getActivity();

            // Pauses through the same PAUSE service intent that the play toggle uses, and logs the
            // analytics event first.
            if (!TextUtils.isEmpty(songId) || fa == null || fa.isFinishing()) {
                MobclickAgent.onEvent(mContext, "PLAYER_PAUSE");
                mContext.startService(new Intent(mContext, MediaPlayerService.class)
                        .setAction("com.mirero.app.ktv.player.action.PAUSE"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        mPlayerReceiver = new PlayerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mirero.app.ktv.player.action.PLAY_COMPLETED");
        intentFilter.addAction("com.mirero.app.ktv.player.action.PLAY_ERROR");
        intentFilter.addAction("com.mirero.app.ktv.player.action.PLAY_STATECHANGED");
        intentFilter.addAction("com.mirero.app.ktv.player.action.PLAYING");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayerReceiver, intentFilter);

        // Carousel load options: a 400 ms fade-in, a default image while loading or for an empty
        // uri, memory and disc caching, and RGB_565 bitmaps, which use two bytes per pixel instead
        // of four.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.DEFAULT, new FadeInBitmapDisplayer(400)))
                .showImageOnLoading(R.drawable.player_default_image)
                .showImageForEmptyUri(R.drawable.player_default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

		mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Registered on the application context, matching the unregister call in onDestroyView.
    	LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mPlayerStatusReceiver,
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_PLAYER_STATUS_PAUSE));
    	
        View view = inflater.inflate(R.layout.player, null);

        mTitleView = (TextView) view.findViewById(R.id.title);
        mTitleLeftBtn = (ImageView) view.findViewById(R.id.left_btn);
        mTitleLeftBtn.setVisibility(View.VISIBLE);
        mTitleLeftBtn.setImageResource(R.drawable.title_back);
        mTitleLeftBtn.setOnClickListener(this);
        
        mLyricView = (LyricsTextView) view.findViewById(R.id.lyrics_textview);
        // The animator fades the lyric view over a fixed 300 ms. Calling alpha here with the
        // current target hides the lyrics on a new instance, since the target is 0.
        mAnimator = ViewPropertyAnimator.animate(mLyricView);
        mAnimator.setDuration(SHOW_LYRIC_VIEW_ANIMATION_DURATION);
        mAnimator.alpha(mAlphaOfLyricView);
        
        mLyricView.setOnClickListener(this);
        mLyricView.setClickable(true);
        mLyricView.setFocusable(true);
		
		mLyricMaskView = view.findViewById(R.id.player_mask_lyric);

		mInfoLayout = (FrameLayout) view.findViewById(R.id.info_layout);
        mProgressTime = (TextView) view.findViewById(R.id.player_progress_time);
        mProgressEndTime = (TextView) view.findViewById(R.id.player_progress_end_time);
        mProgress = (SeekBar) view.findViewById(R.id.player_song_progress);
        // Progress is kept in thousandths of the duration. For example, position 30000 of 120000
        // ms gives 250. Buffered percent is scaled by 10 onto the same range.
        mProgress.setMax(1000);
        mProgress.setSecondaryProgress(0);
        mProgress.setProgress(0);

        mProgress.setOnSeekBarChangeListener(this);
        mImageSwticher = (ImageSwitcher) view.findViewById(R.id.image_switcher);
        mImageSwticher.setFactory(this);

        mSingerImage = (ImageView) view.findViewById(R.id.photo);

        mSingerNameText = (UserNameTextView) view.findViewById(R.id.singer_name);
        mSingerLikedText = (TextView) view.findViewById(R.id.singer_liked_count);
        mSingerListenedText = (TextView) view.findViewById(R.id.singer_listened_count);
        mSingerRoomInfo = (TextView) view.findViewById(R.id.singer_room_info);

        mFlowerBtn = (ToggleButton) view.findViewById(R.id.song_flower);
        mFavBtn = (ToggleButton) view.findViewById(R.id.song_fav);

        mPlayBtn = (ToggleButton) view.findViewById(R.id.play);
        mSameSongBtn = (Button) view.findViewById(R.id.same_song_btn);

        mFollowBtn = (Button) view.findViewById(R.id.singer_follow);
        
        mPlayerOpreateView = view.findViewById(R.id.player_opreate_view);

        mNoSongTipView = (TextView) view.findViewById(R.id.no_song_tip);
        mPlayBtn.setOnClickListener(this);
        mFlowerBtn.setOnClickListener(this);
        mFavBtn.setOnClickListener(onMenuFavoriteClick);

        mSameSongBtn.setOnClickListener(this);
        mFollowBtn.setOnClickListener(onMenuFollowClick);

        mDownloadBtn = (Button) view.findViewById(R.id.song_download);
        mCommentBtn = (Button) view.findViewById(R.id.song_comment);
        mShareBtn = (Button) view.findViewById(R.id.song_share);

        mCommentBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);

        // With no song yet, the action views are hidden and a tip is shown; init and loadSongInfo
        // make them visible again once a song exists.
        if(mKtvSong == null) {
            mSameSongBtn.setVisibility(View.GONE);
            mFollowBtn.setVisibility(View.GONE);
            mPlayerOpreateView.setVisibility(View.GONE);
            mTitleView.setText(R.string.song_player);
            mNoSongTipView.setVisibility(View.VISIBLE);
        }

        mProgressTime.setText(makeTimeString(0));
        mProgressEndTime.setText(makeTimeString(0));
        // Runs once after the first layout, removing itself before measuring. Example: switcher
        // top 100, height 600, info top 760, dimen 20 gives offset 40, so the info layout grows by
        // 40 px to fill the gap; a zero or negative offset leaves it unchanged.
        mImageSwticher.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mImageSwticher.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] locationImageView = new int[2];
                int[] locationInfoView = new int[2];
                mImageSwticher.getLocationInWindow(locationImageView);
                mInfoLayout.getLocationInWindow(locationInfoView);
                int offset = locationInfoView[1] - locationImageView[1] - mImageSwticher.getHeight() -
                        getResources().getDimensionPixelSize(R.dimen.player_seek_offset_to_top);
                if(offset > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInfoLayout.getLayoutParams();
                    lp.height = mInfoLayout.getHeight() + offset;
                    mInfoLayout.setLayoutParams(lp);
                    mInfoLayout.requestLayout();
                }
            }
        });
        return view;
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mPlayerStatusReceiver);
	}

    /**
     * Builds the context menu only once. Items are later looked up by their string resource ids,
     * so init calls this before any setMenuItemEnable.
     */
    private void ininContextMenu() {
        if(mContextMenu == null) {
            mContextMenu = new AlertDialogMenu.Builder(mContext).setViewLayoutId(R.layout.dialog_context_menu).
                    setDefaultItemViewLayoutId(R.layout.context_menu_item).build();
            mContextMenu.addMenuItem(R.string.follow, onMenuFollowClick, true);
            mContextMenu.addMenuItem(R.string.collection, onMenuFavoriteClick, true);
            mContextMenu.addMenuItem(R.string.download, onMenuDownloadClick, true);
            mContextMenu.addMenuItem(R.string.cancel, R.layout.context_menu_item_cancel, null, true);
        }
    }

    /**
     * Updates the follow and collection item labels; does nothing while the menu has not been
     * built.
     */
    private void setContextMenuText(boolean isFollowed, boolean isFavorited) {
        if(mContextMenu != null) {
            mContextMenu.setMenuItemText(R.string.follow, getString(isFollowed ? R.string.follow_cancel : R.string.follow));
            mContextMenu.setMenuItemText(R.string.collection, getString(isFavorited ? R.string.cancel_collection : R.string.collection));
        }
    }

    /**
     * Drives the photo carousel. With no urls it shows the default image; off Wi-Fi it shows only
     * the first photo, with no timer. On Wi-Fi it advances scrolledCount and loads that url, and a
     * completed load posts a delayed message. ScrollHandler shows the bitmap and calls back here,
     * forming a loop. After every url has been tried, it cycles through the bitmaps already
     * loaded.
     */
    protected void startNextScrollImage() {
        if(mImageSwticher == null) {
            return;
        }
        if(mImageUrls == null || mImageUrls.size() == 0) {
            ((ImageView)mImageSwticher.getCurrentView()).setImageResource(R.drawable.player_default_image);
            ((ImageView)mImageSwticher.getNextView()).setImageDrawable(null);
            return;
        }
        int networkType = NetworkUtils.getNetworkType(mContext);
        if(networkType != ConnectivityManager.TYPE_WIFI) {
            if(mImageUrls.size() > 0) {
                ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(mImageUrls
                		.get(0), 1), (ImageView) mImageSwticher.getCurrentView(), GlobalModel.getInst().mDisplayRectOptions);
            }
        } else {
            // Created lazily on first Wi-Fi use and reused for later songs.
            if (scrollHandler == null) {
                scrollHandler = new ScrollHandler(mContext, mImageSwticher);
            }

            // init sets the index to -1, so the first call loads index 0.
            scrolledCount++;
            if (scrolledCount < mImageUrls.size()) {
                String url = UrlHelper.getKTVPhotoUrl(mImageUrls.get(scrolledCount),1);
                // Captures the current list so callbacks can tell whether init has started a new
                // carousel since this load began.
                final List<Bitmap> scrollBitmaps = mScrollBitmaps;
                ImageLoader.getInstance().loadImage(url, mDisplayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (scrollBitmaps != mScrollBitmaps) {
                            return;
                        }
                        // A failed or cancelled load moves straight on to the next url; the index
                        // has already advanced, so the failed photo is skipped.
                        startNextScrollImage();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (scrollBitmaps != mScrollBitmaps) {
                            return;
                        }
                        mScrollBitmaps.add(loadedImage);
                        long currentTime = System.currentTimeMillis();
                        // The delay keeps switches at least SCROLL_INTERVAL_TIME apart. A load
                        // finishing 2000 ms after the last switch waits 3000 ms; one finishing
                        // 6000 ms after waits 0.
                        int delayTime = 0;
                        if (currentTime - lastScrollTime < SCROLL_INTERVAL_TIME) {
                            delayTime = (int)(SCROLL_INTERVAL_TIME - (currentTime - lastScrollTime));
                        }

                        Message message = scrollHandler.obtainMessage(HANDLER_SCROLL, loadedImage);
                        scrollHandler.sendMessageDelayed(message, delayTime);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (scrollBitmaps != mScrollBitmaps) {
                            return;
                        }
                        startNextScrollImage();
                    }
                });
            } else if (mScrollBitmaps.size() > 1) {
                //从mScrollBitmaps中循环取出已加载的图片
                Bitmap bm = mScrollBitmaps.get(scrolledCount % mScrollBitmaps.size());
                // Cycles over the cached bitmaps by index modulo size. With 3 bitmaps, index 3
                // shows bitmap 0 and index 4 shows bitmap 1. With one or none cached, no message
                // is posted and the carousel stops.
                Message message = scrollHandler.obtainMessage(HANDLER_SCROLL, bm);
                scrollHandler.sendMessageDelayed(message, SCROLL_INTERVAL_TIME);
            }
        }
    }

    /**
     * Removes only queued switches; init pairs this with replacing the bitmap list so loads still
     * in flight are ignored.
     */
    protected void stopScrollImage() {
        if (scrollHandler != null) {
            scrollHandler.removeMessages(HANDLER_SCROLL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    /**
     * Switches the screen to the playlist's current song. In order, it resets the carousel, builds
     * the menu, and either stops the service (song not yet played) or syncs the play toggle. It
     * then fills the song views and picks a source: a downloaded file found by songId, otherwise a
     * stream, which needs network. It ends by requesting song details and setting the title.
     */
    private void init() {
        scrolledCount = -1;

        stopScrollImage();
        clearScrollBitmaps();

        mScrollBitmaps = new ArrayList<Bitmap>();
        ininContextMenu();

        // Stopping the service when nothing has been played for this song keeps a previous song
        // from playing on while the new one loads.
        if (!songPlayed) {
            mContext.stopService(new Intent(mContext, MediaPlayerService.class)
                    .setAction("com.mirero.app.ktv.player.action.STOP"));
        } else {
            if (MediaPlayerService.getPlayState() == MediaPlayerService.State.Playing) {
                mPlayBtn.setChecked(true);
            }
        }
        // Sets the service's static notification texts and icon before any PLAY intent is sent.
        MediaPlayerService.setContextTextId(R.string.app_name);
        MediaPlayerService.setStatusTextId(R.string.media_player_playing_status);
        MediaPlayerService.seticonDrawableId(R.drawable.ic_stat_playing);
        mSinger = null;
        mKtvSong = GlobalModel.getInst().mPlaylist.getCurrentSong();
        if(mKtvSong==null){
        	mSingerListenedText.setVisibility(View.GONE);
        	mSingerLikedText.setVisibility(View.GONE);
            disableButtons();
        } else {
            songId = mKtvSong.mId;
            songName = mKtvSong.mName + "(" + mKtvSong.mArtist + ")";

            mSinger = mKtvSong.getSinger();
            if (mSinger != null) {
                updateSingerInfo(mSinger);
                // Follow stays enabled for guests and for other users' songs; it is disabled and
                // hidden when the singer is the logged-in user.
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()
                        || mSinger.mUid != GlobalModel.getInst().mLoginModel.getUid()) {
                    mContextMenu.setMenuItemEnable(R.string.follow, true);
                } else {
                    mContextMenu.setMenuItemEnable(R.string.follow, false);
                    mContextMenu.setMenuItemVisiable(R.string.follow, View.GONE);
                }
                mSingerListenedText.setVisibility(View.VISIBLE);
                mSingerLikedText.setVisibility(View.VISIBLE);
                mSingerLikedText.setText(String.valueOf(mKtvSong.mLikedCount));
                updateFlowerCnt(mKtvSong.mLikedCount);
                updateCommentCnt(mKtvSong.mCommentCount);
                mSingerListenedText.setText(String.valueOf(mKtvSong.mEnjoyedCount));
            } else {
                mContextMenu.setMenuItemEnable(R.string.follow, false);
                mContextMenu.setMenuItemVisiable(R.string.follow, View.GONE);
            }
			// The lyric hint overlay is shown until first touched. The touch writes the preference
			// flag, so the hint never appears again on this install.
			boolean hasShown = GlobalModel.getInst().mPrefs.getBoolean(KEY_SHOW_LYRIC_HINT, false);
			if (hasShown == false) {
				mLyricMaskView.setVisibility(View.VISIBLE);
				/*
				 * consume touch event, disable click event 
				 */
				mLyricMaskView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mLyricMaskView.setVisibility(View.GONE);
						mLyricMaskView.setOnTouchListener(null);
						mLyricMaskView.setOnClickListener(null);
						GlobalModel.getInst().mPrefs.edit().putBoolean(KEY_SHOW_LYRIC_HINT, true).commit();
						// Returning true consumes the touch, so views under the mask do not
						// receive it.
						return true;
					}
				});
			}
            loadSongLyric(mKtvSong.mLyricUri, songId);
            mSameSongBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setVisibility(View.VISIBLE);
            mPlayerOpreateView.setVisibility(View.VISIBLE);
            mNoSongTipView.setVisibility(View.GONE);
        }

        // songId may come from startPlayer(String) with an empty playlist. In that case mKtvSong
        // is null, and only this file lookup or loadSongInfo's callback can start playback.
        String path = GlobalModel.getInst().mSongDownloadManager.getFileWithSongId(songId);
        if (!TextUtils.isEmpty(path)) {
            if (!songPlayed) {
                playSong(path, songName);
                mSameSongBtn.setVisibility(View.VISIBLE);
                mFollowBtn.setVisibility(View.VISIBLE);
                mPlayerOpreateView.setVisibility(View.VISIBLE);
                mNoSongTipView.setVisibility(View.GONE);
                updateSingerInfo(null);
                mImageSwticher.setImageResource(R.drawable.player_default_image);
            }
        } else {
        	if(!NetworkUtils.isNetworkAvaliable(mContext)) {
                Toast.makeText(mContext, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
                // Without network, the method returns before loadSongInfo and before the title is
                // set.
                return;
            }
        	if(!songPlayed) {
        		// The loading dialog stays up until the service reports Playing or completion, or
        		// the fragment pauses.
        		showDialog();
        		if (mKtvSong != null) {  
            		String uri = mKtvSong.mUri;
            		int networkType = NetworkUtils.getNetworkType(mContext);
            		// On Wi-Fi the url comes from the helper with the song id instead of the
            		// song's own uri; the same choice recurs in loadSongInfo and in the play
            		// toggle.
            		if (networkType == ConnectivityManager.TYPE_WIFI) {
	                    uri = UrlHelper.getKTVSongUrl(mKtvSong.mId, 2);
	                }
                    playSong(uri, songName);
            	}
        	}
        }
        loadSongInfo();
        mTitleView.setText(songName);
    }

	/**
	 * Downloads lyrics through the manager and applies them on the UI thread. A result arriving
	 * after songId has changed, or after the activity has finished, is dropped.
	 */
	private void loadSongLyric(String lyricUri, final String songId) {
		if (!TextUtils.isEmpty(lyricUri)) {
            LyricDownloadManager.getInst().downloadLyric(mContext, songId, lyricUri, new LyricDownloadManager.LyricCallback() {
                @Override
                public void onFinish(final String sid,final File file) {
					FragmentActivity activity = getActivity();
					if (activity != null && !activity.isFinishing()) {
						if (sid != null 
								&& sid.equals(PlayerFragment.songId)
								&& file != null && file.exists()) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mLyricView.setLyrics(new Lyric(file));		
									mLyricView.setVisibility(View.VISIBLE);
								}
							});
						}
					}
                }
            });
        }
	}
    
    /**
     * If the song is already cached under its uri, it reports success at once with result 0 and
     * the cached path. Otherwise it starts a download, either unconditionally or only on Wi-Fi
     * when isNetworkWithWifiStatus is true. The Playing state calls it with true for background
     * caching; a stream error calls it with false so the file can be fetched and played.
     */
    private void startCacheMusic(SongDownloadManager.OnDownloadFinishedListener downloadFinishListener, 
    		SongDownloadManager.OnDownloadProgressListener progressListener, boolean isNetworkWithWifiStatus) {
        if (mKtvSong != null) {
            String path = GlobalModel.getInst().mSongDownloadManager.getFile(mKtvSong.mUri);
            if (!TextUtils.isEmpty(path)) {
                if (downloadFinishListener != null) {
                    downloadFinishListener.onFinished(mKtvSong.mUri, 0, path);
                }
            } else if(!isNetworkWithWifiStatus || NetworkUtils.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
                String uri = UrlHelper.getKTVSongUrl(mKtvSong.mId, 2);
                GlobalModel.getInst().mSongDownloadManager.startDownload(mKtvSong, 0, uri, 
                        16, 
                        downloadFinishListener, progressListener);
            }
        }
    }

    /**
     * User-requested download: off Wi-Fi it uses the song's uri with quality 17, on Wi-Fi the
     * helper url with quality 16. The finish callback re-enables the download menu item on the UI
     * thread.
     */
    private void startDownloadMusic() {
    	MobclickAgent.onEvent(mContext, "PLAYER_DOWNLOAD");
        if (mKtvSong == null) {
            mContextMenu.setMenuItemEnable(R.string.download, true);
        } else {
            String uri = mKtvSong.mUri;
            int quality = 17;
            int networkType = NetworkUtils.getNetworkType(mContext);
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                uri = UrlHelper.getKTVSongUrl(mKtvSong.mId, 2);
                quality = 16;
            }
            GlobalModel.getInst().mSongDownloadManager.startDownload(mKtvSong, 1, uri, quality, new SongDownloadManager.OnDownloadFinishedListener() {
                @Override
                public void onFinished(String siid, int result, String filePath) {
                	FragmentActivity activity = getActivity();
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mContextMenu.setMenuItemEnable(R.string.download, true);
							}
						});
					}
                }}, null);
            }
    }

    /**
     * Sends PLAY with the uri and title extras, then calls songPlayed(), which reports the play to
     * the server once.
     */
    private void playSong(String path,final String name) {
        Intent playSongIntent = new Intent(mContext, MediaPlayerService.class);
        playSongIntent.setAction("com.mirero.app.ktv.player.action.PLAY");
        playSongIntent.putExtra("uri", path);
        playSongIntent.putExtra("title", name);
        mContext.startService(playSongIntent);
        songPlayed();
    }

    private void clearScrollBitmaps() {
        if (mScrollBitmaps != null) {
            mScrollBitmaps.clear();
        }
    }

	/**
	 * Reuses a single dialog instance and only updates its message on later calls.
	 */
	protected void showDialog() {
		if (mProgressiveDialog == null) {
			mProgressiveDialog = new ProgressiveDialog(mContext);
		}
		mProgressiveDialog.setMessage(R.string.loading);
		mProgressiveDialog.show();
	}
	
	protected void dismissDialog() {
		if(mProgressiveDialog != null && mProgressiveDialog.isShowing()){
			mProgressiveDialog.dismiss();
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayerReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerReceiver);
        }
        MediaPlayerService.State playState = MediaPlayerService.getPlayState();
        if (playState != MediaPlayerService.State.Playing) {
            Intent serviceIntent = new Intent(mContext, MediaPlayerService.class);
            mContext.stopService(serviceIntent);

            songId = null;
            songName = null;
        }
        dismissDialog();
        stopScrollImage();
        clearScrollBitmaps();
    } 

    /**
     * Any component can call this to pause playback; it takes effect only while a PlayerFragment
     * view has mPlayerStatusReceiver registered.
     */
    public static void sendPausePlayerBroadCast(Context context) {
    	LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
    			INTERNAL_BROADCAST_RECEIVER_PLAYER_STATUS_PAUSE));
	}

	/**
	 * Maps service broadcasts onto the UI; each is ignored once the activity is gone or finishing.
	 */
	class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	FragmentActivity fa = getActivity();
        	if (fa == null || fa.isFinishing()) {
				return;
			}
            String action = intent.getAction();
            if (action.equals("com.mirero.app.ktv.player.action.PLAY_COMPLETED")) {
                dismissDialog();
                mPlayBtn.setChecked(false);
            } else if (action.equals("com.mirero.app.ktv.player.action.PLAY_ERROR")) {
                mPlayBtn.setChecked(false);
                // After a playback error the cached file for this song's uri at quality 16 is
                // deleted, so a later play will not pick up the same file again.
                if (mKtvSong != null) {
                    String path = GlobalModel.getInst().mSongDownloadManager.getFile(mKtvSong.mUri, 0, 
                            16);
                    if(!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if(file.exists()) {
                            file.delete();
                        }
                    }
                }
                // A failed remote uri triggers a fetch into the cache, and the downloaded file is
                // played on success; otherwise a toast is shown. A failed local file instead
                // clears songPlayed and reloads song info, whose callback then starts a stream.
                if (intent.getStringExtra("uri").startsWith("http")) {
                	startCacheMusic(new SongDownloadManager.OnDownloadFinishedListener() {
                        @Override
                        public void onFinished(String siid, final int result, final String filePath) {
                        	FragmentActivity activity = getActivity();
							if (activity != null && !activity.isFinishing()) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										dismissDialog();
										if (result == 0) {
											if (mKtvSong != null) {
												playSong(filePath, mKtvSong.mName);
											}
										} else {
											Toast.makeText(mContext, R.string.media_player_error_notification, Toast.LENGTH_SHORT).show();
										}
									}
								});
							} else {
								dismissDialog();
							}
						}
					}, null, false);
                } else {
                    songPlayed = false;
                    loadSongInfo();
                }
            } else if (action.equals("com.mirero.app.ktv.player.action.PLAY_STATECHANGED")) {
                MediaPlayerService.State playState = (MediaPlayerService.State) intent.getSerializableExtra("state");
                if (playState == MediaPlayerService.State.Playing) {
                    dismissDialog();
                    // Entering Playing also starts background caching, but only on Wi-Fi.
                    startCacheMusic(null, null, true);
                    mPlayBtn.setChecked(true);
                } else if (playState == MediaPlayerService.State.Paused || playState == MediaPlayerService.State.Preparing
                        || playState == MediaPlayerService.State.Stopped) {
                    mPlayBtn.setChecked(false);
                }
            } else if (action.equals("com.mirero.app.ktv.player.action.PLAYING")) {
            	// When the service reports no duration, the song's own length in seconds is used:
            	// 240 becomes 240000 ms.
            	duration = intent.getLongExtra("duration", 0);
            	if (duration == 0 && mKtvSong != null) {
					duration = mKtvSong.mDuration * 1000L;
				}
            	position = intent.getLongExtra("position", 0);
            	// Buffered percent 0–100 is multiplied by 10 for the 0–1000 secondary progress: 40
            	// percent becomes 400.
            	int percent = intent.getIntExtra("buffered", 0);
            	
            	mProgressTime.setText(makeTimeString(position));
            	mProgressEndTime.setText(makeTimeString(duration));
            	
                if (!isTracking) {
					/* safely avoid ArithmeticException*/
					if (duration != 0) {
						// Example: position 45000 of duration 180000 gives 45000*1000/180000 =
						// 250.
						mProgress.setProgress((int) (position * 1000 / duration));
					} else {
						mProgress.setProgress(0);
					}
				}
                /* update buffer percent */
                mProgress.setSecondaryProgress(percent * 10); 
                
                // Lyrics scroll by the same millisecond position on every progress broadcast.
                mLyricView.adjustLyric(position);
            }
        }
    }

    /**
     * Shows carousel bitmaps posted by startNextScrollImage. It holds the context and the switcher
     * weakly and skips a message once either has been collected.
     */
    class ScrollHandler extends Handler {
        WeakReference<Context> mContexts;
        WeakReference<ImageSwitcher> mImageSwticher;

        public ScrollHandler(Context context, ImageSwitcher imageSwticher) {
            super();
            mContexts = new WeakReference<Context>(context);
            mImageSwticher = new WeakReference<ImageSwitcher>(imageSwticher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SCROLL:
                    ImageSwitcher imageSwticher = mImageSwticher.get();
                    Context context = mContexts.get();
                    if (context == null || imageSwticher == null) {
                        return;
                    }
                    Bitmap bm = (Bitmap) msg.obj;
                    int[] animations = AnimUtils.getRandomInOutAnimation();
                    // At index 0 no new animations are chosen, and the switcher keeps whatever it
                    // had; later switches pick a random in/out pair.
                    if (scrolledCount != 0) {
                        imageSwticher.setInAnimation(context, animations[0]);
                        imageSwticher.setOutAnimation(context, animations[1]);
                    }
                    ImageView imageView = (ImageView) imageSwticher.getNextView();
                    imageView.setImageBitmap(bm);
                    imageSwticher.showNext();
                    // Chains the next load before recording the switch time, so the next delay is
                    // measured from this switch.
                    startNextScrollImage();
                    lastScrollTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the singer's profile: the user's own profile screen when the uid matches the logged-in
     * user, otherwise the public profile. Uid 0 does nothing.
     */
    class OnSingerLayoutClickListener implements View.OnClickListener {
        User singer;

        OnSingerLayoutClickListener(User singer) {
            this.singer = singer;
        }

        @Override
        public void onClick(View v) {
            if (singer.mUid != 0) {
                // 我
                if (GlobalModel.getInst().isMyUid(singer.mUid)) {
                    startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
                } else {
                    startActivity(UserProfileActivity.buildIntent(getActivity(), singer));
                }
                WLog.d(PlayerFragment.class, "Singer id ==== " + singer.mUid);
            }
        }
    }

    /**
     * Keeps songPlayed only when the same song is already playing, so reopening it does not
     * restart it. Clearing the playlist means init finds no current song and works from the static
     * songId.
     */
    public void startPlayer(final String siid, final String songName) {
        if (!siid.equals(songId)|| MediaPlayerService.getPlayState() != MediaPlayerService.State.Playing) {
            this.songPlayed = false;
        }
        PlayList list = GlobalModel.getInst().mPlaylist;
        list.clear();

        this.songId = siid;
        this.songName = songName;
        init();
    }
    
    /**
     * Replaces the playlist with just this song, so init picks it as the current song.
     */
    public void startPlayer(Song song) {
        if (!song.mId.equals(songId)|| MediaPlayerService.getPlayState() != MediaPlayerService.State.Playing) {
            this.songPlayed = false;
        }
        PlayList list = GlobalModel.getInst().mPlaylist;
        list.clear();
        list.addSong(song);
        init();
    }

    /**
     * Returns false and shows a toast when the playlist is empty and nothing is playing under a
     * known songId. Otherwise it sets songPlayed so init neither stops nor restarts the service,
     * and it only rebuilds the screen.
     */
    public boolean startPlayerWithPlaylist() {
        /**
         * 號碼欄無歌曲且播放器未在播放狀態時，不進入播放器界面。
         */
        PlayList list = GlobalModel.getInst().mPlaylist;
        boolean canPlay = false;
        if ((list == null || list.isEmpty())
                && (songId == null || MediaPlayerService.getPlayState() != MediaPlayerService.State.Playing)) {
            Toast.makeText(mContext, R.string.playlist_is_empty, Toast.LENGTH_SHORT).show();
        } else {
            canPlay = true;
            this.songPlayed = true;
            init();
        }
        return canPlay;
    }

    /**
     * True when no song is selected while the activity is alive; click handlers use it to do
     * nothing.
     */
    public boolean checkSongIsNull() {
    	FragmentActivity fa = getActivity();
        return TextUtils.isEmpty(songId) && fa != null
        		&& !fa.isFinishing();
        		
    }

    /**
     * Fetches song details when network is available. On status 0 it replaces mKtvSong with the
     * server copy, starts playback if not yet played, and seeds an empty playlist with this song.
     * It then syncs menu labels, toggles, counts and room text, and starts the carousel. On other
     * statuses it closes the dialog and shows the server message.
     */
    private void loadSongInfo() {
        if (NetworkUtils.isNetworkAvaliable(mContext)) {
            GetSongInfoAPI api = new GetSongInfoAPI(songId);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback(){

				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					FragmentActivity fa = getActivity();
					if (fa != null && !fa.isFinishing()) {
						if (response.status == 0) {
		                    GetSongInfoAPI.GetSongInfoAPIResponse songResp = (GetSongInfoAPI.GetSongInfoAPIResponse) response;
		                    enableButtons();
		                    mKtvSong = songResp.song;
		                    mKtvRoom = songResp.ktvRoom;
		                    if(mKtvRoom != null) {
		                    	StringBuffer stringBuffer = new StringBuffer();
		                    	// The room text is the sing date; the venue and room names with
		                    	// their suffix are appended only when both names are non-empty.
		                    	stringBuffer.append(mDateUtil.formatDate(mKtvSong.mSingTime));
		                    	if (!TextUtils.isEmpty(mKtvRoom.getKtvName())
		                    			&& !TextUtils.isEmpty(mKtvRoom.getName())) {
		                    		stringBuffer.append(" ");
		                    		stringBuffer.append(mKtvRoom.getKtvName());
		                    		stringBuffer.append("-");
		                    		stringBuffer.append(mKtvRoom.getName());
		                    		stringBuffer.append(getString(R.string.main_ktv_room));
								}
		                    	mSingerRoomInfo.setText(stringBuffer);
		                    	mSingerRoomInfo.setVisibility(View.VISIBLE);
		                    }
		                    if(songResp.hasLyric){
		                        loadSongLyric(mKtvSong.mLyricUri, mKtvSong.mId);
		                    }
		                    if (!songPlayed) { 
		                        String uri = mKtvSong.mUri;
		                        int networkType = NetworkUtils.getNetworkType(mContext);
		                        if (networkType == ConnectivityManager.TYPE_WIFI) {
		                            uri = UrlHelper.getKTVSongUrl(mKtvSong.mId, 2);
		                        }
		                        playSong(uri, mKtvSong.mName);
		                    }
		                    if(GlobalModel.getInst().mPlaylist.isEmpty()) {
		                        GlobalModel.getInst().mPlaylist.addSong(mKtvSong);
		                    }
		                    mIsFavorite = songResp.isFav;
		                    mIsFollow = songResp.isFollow ;
		                    // 设置弹出菜单初始文字
		                    setContextMenuText(mIsFollow, mIsFavorite);
		                    // 设置关注按钮初始文字
		                    updateFollowBtnStatus(mIsFollow);
		                    // 设置鲜花、收藏按钮初始状态
		                    mFlowerBtn.setChecked(songResp.isLiked);
		                    mFavBtn.setChecked(mIsFavorite);
		                    // 歌手为空时，默认取演唱歌曲的歌手
		                    if (mSinger == null && mKtvSong.getSinger() != null) {
		                        mSinger = mKtvSong.getSinger();
		                    }
		                    // Follow is offered only when a singer exists and is not the logged-in
		                    // user; guests see it too.
		                    if (mSinger != null
		                            && (!GlobalModel.getInst().mLoginModel.isLoggedIn()
		                            || mSinger.mUid != GlobalModel.getInst().mLoginModel.getUid())) {
		                        mContextMenu.setMenuItemVisiable(R.string.follow, View.VISIBLE);
		                        mContextMenu.setMenuItemEnable(R.string.follow, true);
		                    } else {
		                        mContextMenu.setMenuItemEnable(R.string.follow, false);
		                        mContextMenu.setMenuItemVisiable(R.string.follow, View.GONE);
		                    }
		                    if (mInfoLayout.getVisibility() != View.VISIBLE) {
		                        mInfoLayout.setVisibility(View.VISIBLE);
		                        mSameSongBtn.setVisibility(View.VISIBLE);
		                        mFollowBtn.setVisibility(View.VISIBLE);
		                        mPlayerOpreateView.setVisibility(View.VISIBLE);
		                        mNoSongTipView.setVisibility(View.GONE);
		                    }
		                    updateSingerInfo(mKtvSong.getSinger());
		                    mSingerListenedText.setVisibility(View.VISIBLE);
		                    mSingerLikedText.setVisibility(View.VISIBLE);
		                    mSingerLikedText.setText(String.valueOf(mKtvSong.mLikedCount));
		                    updateFlowerCnt(mKtvSong.mLikedCount);
		                    updateCommentCnt(mKtvSong.mCommentCount);
		                    mSingerListenedText.setText(String.valueOf(mKtvSong.mEnjoyedCount));
		                    mImageUrls = songResp.userPics;
		                    User user = mKtvSong.getSinger();
		                    if (user != null) {
		                        String photoName = user.mPicName;
		                        // Moves the singer's own photo to the front so the carousel starts
		                        // with it. For example, ["a","b","c"] with photo "c" becomes
		                        // ["c","a","b"].
		                        if(mImageUrls != null && mImageUrls.contains(photoName)) {
		                            mImageUrls.remove(photoName);
		                            mImageUrls.add(0, photoName);
		                        }
		                    }
		                    mSameSongBtn.setVisibility(View.VISIBLE);
		                    mFollowBtn.setVisibility(View.VISIBLE);
		                    mPlayerOpreateView.setVisibility(View.VISIBLE);
		                    mNoSongTipView.setVisibility(View.GONE);
		                    startNextScrollImage();
		                } else {
		                    dismissDialog();
		                    Toast.makeText(mContext.getApplicationContext(), response.msg, Toast.LENGTH_SHORT).show();
		                }
					} else {
						dismissDialog();
					}
				}
            });
            WandaRestClient.execute(api);
        }
    }

    /**
     * Resets the avatar to the default first so an earlier singer's image does not remain. Null or
     * uid 0 binds the name without a click handler or image load.
     */
    private void updateSingerInfo(final User singer) {
        mSingerImage.setImageResource(R.drawable.default_photo);
        if (singer == null || singer.mUid == 0) {
            mSingerNameText.bindUser(singer,
                    GlobalModel.getInst().mLoginModel.getUid(), true, true);
            mSingerImage.setOnClickListener(null);
        } else {
            mSingerImage.setOnClickListener(new OnSingerLayoutClickListener(singer));
            mSingerNameText.bindUser(singer,
                    GlobalModel.getInst().mLoginModel.getUid(), true, true);

            ImageLoader.getInstance().displayImage(singer.getSmallPicUri(), mSingerImage,
                    GlobalModel.getInst().mListItemCircleAvatarOptions);
        }
    }

    /**
     * Toggles share, download and follow together; disableButtons runs when there is no current
     * song, and this runs after song info loads.
     */
    private void enableButtons() {
        mShareBtn.setEnabled(true);
        mContextMenu.setMenuItemEnable(R.string.download, true);
        mContextMenu.setMenuItemEnable(R.string.follow, true);
    }

    private void disableButtons() {
        mShareBtn.setEnabled(false);
        mContextMenu.setMenuItemEnable(R.string.download, false);
        mContextMenu.setMenuItemEnable(R.string.follow, false); 
    }

    private void updateFollowBtnStatus(boolean isFollowed) {
        if (isFollowed) {
            mFollowBtn.setText(R.string.player_page_follow_cancel);
        } else {
            mFollowBtn.setText(R.string.player_page_follow);
        }
    }

    /**
     * Sets the same text for both toggle states, because a ToggleButton replaces its text with
     * textOn or textOff whenever it is toggled.
     */
    private void updateFlowerCnt(int flowerCnt) {
    	String flowerCntString = String.valueOf(flowerCnt);
    	if (flowerCnt > MAX_COUNT) {
    		flowerCntString = MAX_SHOW_COUNT;
		}
        String flowerText = String.format(getActivity().getString(R.string.player_send_flawer_count),
        		flowerCntString);
        mFlowerBtn.setText(flowerText);
        mFlowerBtn.setTextOff(flowerText);
        mFlowerBtn.setTextOn(flowerText);
    }

    /**
     * Stores the count so sendComment can increment it after a successful post.
     */
    private void updateCommentCnt(int commentCnt) {
    	
    	mCommentCnt = commentCnt;
    	String cntString = String.valueOf(commentCnt);
    	if (commentCnt > MAX_COUNT) {
			cntString = MAX_SHOW_COUNT;
		}
    	String text = String.format(getActivity().getString(R.string.comment_count), cntString);
    	mCommentBtn.setText(text);
    }

    /**
     * Blocks the button and menu item during the request. It sends 1 when currently following and
     * 0 otherwise, matching the unfollow and follow toasts. On success it flips mIsFollow and
     * notifies the follow list, the fan list and the profile; on failure the state is left
     * unchanged.
     */
    private void followSinger() {
        if (mIsFollow) {
			MobclickAgent.onEvent(mContext, "PLAYER_UNFOLLOW");
		} else {
			MobclickAgent.onEvent(mContext, "PLAYER_FOLLOW");
		}
    	mContextMenu.setMenuItemEnable(R.string.follow, false);
        User singer = null;
        if (mKtvSong != null) {
            singer = mKtvSong.getSinger();
        }
        // 如果歌手信息为空,不允许关注
        if (singer == null) {
            mContextMenu.setMenuItemEnable(R.string.follow, true);
            return;
        }

        mFollowBtn.setClickable(false);
        final boolean isFollow = mIsFollow;
        FollowUserAPI api = new FollowUserAPI(singer.mUid, isFollow ? 1 : 0);
        final int userId = singer.mUid;
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
			public void OnRemoteApiFinish(BasicResponse response) {
				FragmentActivity fa = getActivity();
				if (fa != null && !fa.isFinishing()) {
					mFollowBtn.setClickable(true);
					mContextMenu.setMenuItemEnable(R.string.follow, true);
					if (response.status == 0) {
						mIsFollow = !isFollow;
						updateFollowBtnStatus(mIsFollow);
						mContextMenu.setMenuItemText(R.string.follow,
								getString(mIsFollow ? R.string.follow_cancel
										: R.string.follow));
						int msgId = (isFollow ? R.string.unfollow_success
								: R.string.follow_success);
						Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT)
								.show();

						FollowFragment.notifyFollowChanged(userId);
						FanFragment.notifyFollowChanged(userId);
						MyProfileFragment.refreshProfile(getActivity());
					} else {
						Toast.makeText(mContext, response.msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					dismissDialog();
				}
			}
        });
        WandaRestClient.execute(api);
    }

    /**
     * Sends 1 when the song is already a favorite and 0 otherwise. On success it flips the state
     * and the toggle, and after an add it also posts the automatic favorite comment.
     */
    private void favSong() {
        if (mIsFavorite) {
			MobclickAgent.onEvent(mContext, "PLAYER_CANCELFAV");
		} else {
			MobclickAgent.onEvent(mContext, "PLAYER_ADDTOFAV");
		}
    	mFavBtn.setClickable(false);
    	mContextMenu.setMenuItemEnable(R.string.collection, false);
        int action = mIsFavorite ? 1 : 0;
        SongActionAPI api = new SongActionAPI(songId, action);
        final int requestedAction = action;
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
			public void OnRemoteApiFinish(BasicResponse response) {
				FragmentActivity fa = getActivity();
				if (fa != null && !fa.isFinishing()) {
					mContextMenu.setMenuItemEnable(R.string.collection, true);
					mFavBtn.setClickable(true);

					if (response.status == 0) {
						mIsFavorite = !mIsFavorite;
						mFavBtn.setChecked(mIsFavorite);
						mContextMenu.setMenuItemText(R.string.collection,
								getString(mIsFavorite ? R.string.cancel_collection
										: R.string.collection));

						if (requestedAction == 0) {
							sendComment(COMMENT_TYPE_FAV);
							Toast.makeText(mContext,
									R.string.ktv_song_fav_success,
									Toast.LENGTH_SHORT).show();
						} else if (requestedAction == 1) {
							Toast.makeText(mContext,
									R.string.ktv_song_cancel_fav_success,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, response.msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					dismissDialog();
				}
			}
        });
        WandaRestClient.execute(api);
        
    }
    
    /**
     * onClick has already reverted the toggle, so a checked state here means the flower was sent
     * before, which allows it once. On success the displayed count is the song's count plus one,
     * and the automatic flower comment is posted.
     */
    private void sendFlower(){
        if(!mFlowerBtn.isChecked()){
        	mFlowerBtn.setClickable(false);
            int action = 5;
            SongActionAPI api = new SongActionAPI(songId, action);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
				public void OnRemoteApiFinish(BasicResponse response) {
					FragmentActivity fa = getActivity();
					if (fa != null && !fa.isFinishing()) {
						mFlowerBtn.setClickable(true);
						if (response.status == 0) {
							mFlowerBtn.setChecked(true);
							if (mKtvSong != null) {
								mSingerLikedText.setText(String
										.valueOf(mKtvSong.mLikedCount + 1));
								updateFlowerCnt(mKtvSong.mLikedCount + 1);
							}
							sendComment(COMMENT_TYPE_FLOWER);
							Toast.makeText(mContext,
									R.string.send_follow_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, response.msg,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
            });
            WandaRestClient.execute(api);
        }
    }

    /**
     * Posts the automatic comment with the song name, addressed to the singer or to uid 0. It
     * silently skips when there is no song or no network.
     */
    private void sendComment(int type) {
    	if (mKtvSong == null || !NetworkUtils.isNetworkAvaliable(mContext)) {
    		return;
    	}
        int toUid = 0;
        if (mSinger != null) {
        	toUid = mSinger.mUid;
        }
    	String content = "";
        String format;
    	if (type == COMMENT_TYPE_FLOWER) {
			format = mContext.getString(R.string.assist_comment_flower);
			content = String.format(format, mKtvSong.mName);
		} else if (type == COMMENT_TYPE_FAV) {
			format = mContext.getString(R.string.assist_comment_fav);
			content = String.format(format, mKtvSong.mName);
		}
        PublishCommentAPI api = new PublishCommentAPI(songId, content, 0, false, 
                toUid, GlobalModel.getInst().mLoginModel.getUid());
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				FragmentActivity fa = getActivity();
				if (fa != null && !fa.isFinishing()) {
					if (response.status == 0) {
						updateCommentCnt(++mCommentCnt);
					} 
				} else {
					dismissDialog();
				}
			}
		});
        WandaRestClient.execute(api);

    }

    /**
     * Checks network first, then login; guests are sent to the login activity instead of
     * following.
     */
    private View.OnClickListener onMenuFollowClick = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            if(!NetworkUtils.isNetworkAvaliable(mContext)) {
                Toast.makeText(mContext, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    followSinger();
                } else {
                    mContext.startActivity(new Intent(mContext, OAuthActivity.class));
                }
            }
        }
    };

    private View.OnClickListener onMenuFavoriteClick = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            // Undoes the automatic toggle, so the checked state changes only when favSong's
            // request succeeds.
            mFavBtn.setChecked(!mFavBtn.isChecked());
            if(checkSongIsNull()) {
                return;
            }
            if(!NetworkUtils.isNetworkAvaliable(mContext)) {
                Toast.makeText(mContext, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    favSong();
                } else {
                    mContext.startActivity(new Intent(mContext, OAuthActivity.class));
                }
            }
        }
    };

    private View.OnClickListener onMenuDownloadClick = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            if(!NetworkUtils.isNetworkAvaliable(mContext)) {
                Toast.makeText(mContext, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                startDownloadMusic();
            }
        }
    };

    /**
     * Dispatches clicks by view identity; most actions first check that a song is selected.
     */
    @Override
    public void onClick(View v) {
		if (v == mLyricView) {
			if (checkSongIsNull() || mKtvSong == null
					|| TextUtils.isEmpty(mKtvSong.mLyricUri)) {
				// do nothing
			} else {
				// Lyrics toggle only when a lyric uri exists; each tap flips the target alpha and
				// animates to it.
				if (mAlphaOfLyricView == 0) {
					MobclickAgent.onEvent(mContext, "PLAYER_LEFTSLIDE");
					mAlphaOfLyricView = 1;
				} else {
					mAlphaOfLyricView = 0;
				}
				mAnimator.alpha(mAlphaOfLyricView);
			}

		} else if (v == mDownloadBtn) {
			MobclickAgent.onEvent(mContext, "PLAYER_DOWNLOAD");
            if (checkSongIsNull()) {
                return;
            }
            if(!NetworkUtils.isNetworkAvaliable(mContext)) {
                Toast.makeText(mContext, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startDownloadMusic();
                } else {
                    startActivity(new Intent(mContext, OAuthActivity.class));
                }
            }
		} else if (v == mPlayBtn) {
			if (checkSongIsNull()) {
				mPlayBtn.setChecked(false);
			} else {
				if (mPlayBtn.isChecked()) {
					if (!TextUtils.isEmpty(songId)) {
						MobclickAgent.onEvent(mContext, "PLAYER_PLAY");
						String path = GlobalModel.getInst().mSongDownloadManager.
								getFileWithSongId(songId);
						if (!TextUtils.isEmpty(path)) {
							playSong(path, songName);
						} else if (mKtvSong != null) {
							String uri = mKtvSong.mUri;
							int networkType = NetworkUtils.getNetworkType(mContext);
							if (networkType == ConnectivityManager.TYPE_WIFI) {
								uri = UrlHelper.getKTVSongUrl(mKtvSong.mId, 2);
							}
							playSong(uri, songName);
						}
					}
				} else {
					MobclickAgent.onEvent(mContext, "PLAYER_PAUSE");
					mContext.startService(new Intent(mContext, MediaPlayerService.class)
							.setAction("com.mirero.app.ktv.player.action.PAUSE"));
				}
				// Restores the toggle to its state before the tap; it then changes only when the
				// service broadcasts Playing or Paused.
				mPlayBtn.setChecked(mPlayBtn.isChecked() ? false : true);
			}
		} else if (v == mFlowerBtn) {
			MobclickAgent.onEvent(mContext, "PLAYER_SENDFLOWER");
			// Reverts the automatic toggle so sendFlower sees the state from before the tap.
			mFlowerBtn.setChecked(mFlowerBtn.isChecked() ? false : true);
			if (checkSongIsNull()) {
				return;
			}
			if(!NetworkUtils.isNetworkAvaliable(mContext)) {
                Toast.makeText(mContext, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    sendFlower();
                } else {
                    startActivity(new Intent(mContext, OAuthActivity.class));
                }
            }
		} else if (v == mCommentBtn) {
			if (checkSongIsNull()) {
				return;
			}
			MobclickAgent.onEvent(mContext, "PLAYER_COMMENT");
			int singerId = mSinger != null ? mSinger.mUid : 0;
			Intent intent = CommentDetailActivity.buildIntent(mContext,
					songId, singerId);
			startActivity(intent);
		} else if (v == mShareBtn) {
			if (checkSongIsNull()) {
				return;
			}
			MobclickAgent.onEvent(mContext, "PLAYER_SHARE");
			ShareSelector.startShareSelector(mContext, mKtvSong);
		} else if (v == mTitleLeftBtn) {
			// Assumes the host is KTVMainActivity and returns to its content view.
			MobclickAgent.onEvent(mContext, "PLAYER_BACK");
			((KTVMainActivity) getActivity()).showContent();
		}  else if(v == mSameSongBtn) {
            MobclickAgent.onEvent(mContext, "SAME_SONG_CLICK");
            startActivity(SameSongActivity.buildIntent(mContext, songId));
        }
	}

    /**
     * Factory for the ImageSwitcher's two children: square, filling the frame, and starting with
     * the default image.
     */
    @Override
    public View makeView() {
        ImageView imageView = new SquareImage(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setImageResource(R.drawable.player_default_image);
        return imageView;
    }
    
    /**
     * Treats the milliseconds as a UTC instant and prints minutes and seconds: 185000 gives
     * "03:05". Hours are dropped, so 3725000 also gives "02:05".
     */
    private String makeTimeString(long duration) {
    	calendar.setTimeInMillis(duration);
    	format.setTimeZone(TimeZone.getTimeZone("UTC"));
    	return format.format(calendar.getTime());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		/* empty implement */
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;
		MobclickAgent.onEvent(mContext, "PLAYER_DRAGPROGRESS");
	}

	/**
	 * Seeks only inside the buffered part. Progress 600 with 400 buffered restores the thumb;
	 * progress 300 with duration 200000 seeks to 60000 ms.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		int secondaryProgress = seekBar.getSecondaryProgress(); 
		if (progress > secondaryProgress) {
			/* restore previous progress */
			if (duration != 0) {
				mProgress.setProgress((int) (position * 1000 / duration));
			} else {
				mProgress.setProgress(0);
			}
		} else {
			int whereTo = (int) (duration * (progress/1000.0f));

			Intent mediaServiceIntent = new Intent(mContext, MediaPlayerService.class);
			mediaServiceIntent.setAction("com.mirero.app.ktv.player.action.SEEK");
			mediaServiceIntent.putExtra("position", whereTo);
			mContext.startService(mediaServiceIntent);
		}
		
		isTracking = false;
	}

	/**
	 * Records the selected page and logs an analytics event when the pager settles on any page but
	 * the first.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (selectedPosition != 0) {
				MobclickAgent.onEvent(mContext, "PLAYER_LEFTSLIDE");
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectedPosition = position;
	}
	
	/**
	 * Pages come from a fixed list of views; destroyItem detaches the view from its parent so
	 * instantiateItem can add it again later.
	 */
	class PlayerPageAdapter extends PagerAdapter {
		
		private List<View> views;
		
		PlayerPageAdapter(List<View> v) {
			this.views = v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			View view = views.get(position);
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

    /**
     * Sets the static flag before the request so the play is reported only once until songPlayed
     * is reset; the response is ignored.
     */
    private void songPlayed() {
        if (!PlayerFragment.songPlayed) {
            PlayerFragment.songPlayed = true;
            SongActionAPI api = new SongActionAPI(songId, 2);// 标记歌曲被播放
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback(){
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {

				}
            });
            WandaRestClient.execute(api);
        }
    }
}
