/*
 * Runs one karaoke recording session inside its host activity: either a PK challenge against the
 * singer of the given song, or a local practice take. It downloads three resources in parallel
 * (accompaniment audio, a KSC lyric file and a BCO file), records the user over the accompaniment
 * through MixingClient, then runs a submit pipeline. That pipeline shows a timed mixing progress
 * bar, uploads the recorded file and, for PK, requests a grade whose two scores animate on
 * ScoreViews before a result screen and a share editor open. Screen state is kept in mState and
 * pipeline state in mCurSubmitState, and most user choices return through onActivityResult from
 * alert activities keyed by request codes. uiHandler handles score, result-dialog and re-record
 * messages, while handler drives the download, submit and recording-clock ticks; practice playback
 * goes through MediaPlayerService, whose broadcasts PlayerReceiver turns into button and seek bar
 * updates.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKResultActivity;
import com.mirero.app.ktv.assist.SongPkShareEditor;
import com.mirero.app.ktv.dao.MyLocalPracticeSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.SongPkAPI;
import com.mirero.app.ktv.model.net.SongPkAPI.SongPkAPIResponse;
import com.mirero.app.ktv.model.net.TakePkAPI;
import com.mirero.app.ktv.model.net.UploadSongPKAPI;
import com.mirero.app.ktv.model.net.UploadSongPKAPI.UploadSongPKAPIResponse;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.AccompanyDownloadTask;
import com.mirero.app.ktv.utils.AccompanyDownloadTask.AccompanyDownloadListener;
import com.mirero.app.ktv.utils.BcoDownloadManager;
import com.mirero.app.ktv.utils.BcoDownloadManager.BcoCallback;
import com.mirero.app.ktv.utils.KscDownloadManager;
import com.mirero.app.ktv.utils.KscDownloadManager.KscCallback;
import com.mirero.app.ktv.widget.ScoreView;
import com.mirero.app.ktv.widget.ScoreView.ScoreViewListener;
import com.mirero.app.ktv.widget.UserNickTextView;
import com.mirero.app.ktv.widget.WLyric;
import com.mirero.app.ktv.widget.WLyricView;
import com.mirero.audio.mixing.Evaluation;
import com.mirero.audio.mixing.MixingClient;
import com.mirero.audio.mixing.MixingClient.MixingResult;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.BasicResponse.APIFinishCallback;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.service.MediaPlayerService;
import com.mirero.sdk.service.MediaPlayerService.State;
import com.mirero.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Listens to its own button clicks, MixingClient recording callbacks, audio focus changes and seek
 * bar drags.
 */
public class SongPKRecordSongFragment extends ReentryFragment implements
		View.OnClickListener, MixingClient.OnProgressListener,
		AudioManager.OnAudioFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Argument keys written by the setBundle overloads and read back in onCreateView.
	 */
	private static final String EXTRA_SONG = "song";
	private static final String EXTRA_MY_PK_SONG_SIID = "my_pk_song_siid";
	private static final String EXTRA_JUMP_TO_GRADE = "jump_to_grade";
	public static final String EXTRA_LOCAL_RECORD_SONG = "local_record_song";

	/**
	 * Bit flags OR-ed into mScoreViewScrollFinish; the PK result dialog is queued only when both
	 * bits (value 3) are set.
	 */
	private static final int SCOREVIEW_SCROLL_FINISH_USER = 1;
	private static final int SCOREVIEW_SCROLL_FINISH_MYSELF = 1 << 1;
	private static final int SCOREVIEW_SCROLL_FINISH_ALL = SCOREVIEW_SCROLL_FINISH_MYSELF
			| SCOREVIEW_SCROLL_FINISH_USER;

	/**
	 * Single temp file that MixingClient records into; each new take overwrites it, and upload,
	 * playback and the practice save all read from it.
	 */
	private static final String RECORD_FILE_PATH = Environment
			.getExternalStoragePublicDirectory("Wanda/KTV/temp")
			.getAbsolutePath() + "/temp.mp3";

	/**
	 * Folder for saved practice copies; the trailing slash lets onClick append a file name
	 * directly.
	 */
	private static final String PRACTICE_SONG_FILE_PATH = Environment
			.getExternalStoragePublicDirectory("Wanda/KTV/Practices")
			.getAbsolutePath() + "/";

	/**
	 * 120000 ms is two minutes; stopping a take earlier than that shows the shorter "not complete"
	 * dialog.
	 */
	private static final long MIN_RECORD_TIME = 120000;

	// view define
	private ImageView mRecordAction;
	private SeekBar mRecordSongProgress;
	private TextView mRecordProgressTime;
	private TextView mRecordProgressEndTime;
	/**
	 * Remembers which stop dialog was shown, so the REQUESTCODE_ABORT_RECORD result can tell which
	 * question was answered.
	 */
	private int mShowDialogType;

	// pk result value define
	private static final int PK_RESULT_WIN = 0;
	/**
	 * Values kept in mPkResult to pick the share text; they differ from the 1/2/3 codes passed to
	 * the result activity in mResult.
	 */
	private static final int PK_RESULT_DRAW = 1;
	private static final int PK_RESULT_LOSE = 2;

	/**
	 * SCORE, SHOW_DIALOG and RERECORD_DELAY go to uiHandler; the other what codes go to handler.
	 * Values repeat (2 and 5) only across the two handlers, which keep separate queues, so each
	 * value must stay unique within its own handler.
	 */
	private static final String HANDLER_SCORE = "score";
	private static final String HANDLER_PROGRESS = "progress";
	private static final int HANDLER_WHAT_SCORE = 1;
	private static final int HANDLER_WHAT_SHOW_DIALOG = 2;
	private static final int HANDLER_WHAT_MIXING_PROGRESS = 2;
	private static final int HANDLER_WHAT_UPLOAD_PROGRESS = 3;
	private static final int HANDLER_WHAT_GRADE_PROGRESS = 4;
	private static final int HANDLER_WHAT_RERECORD_DELAY = 5;
	private static final int RERECORD_DELAY = 1000;
	private static final int HANDLER_WHAT_START_PLAY_RECORDED_SONG = 6;
	/**
	 * Percent budget of the submit bar: mixing ticks to about 15, upload adds up to 75 (reaching
	 * 90), grading ticks toward 98, and finishing sets 100; local takes tick mixing toward 94
	 * instead.
	 */
	private static final int COMPLETE_MAX_PROGRESS_VALUE = 100;
	private static final int MIXING_MAX_PROGRESS_VALUE = 15;
	private static final int UPLOAD_MAX_PROGRESS_VALUE = 75;
	private static final int FINISH_MAX_PROGRESS_VALUE = 98;
	private static final int MIXING_LOCAL_RECORD_MAX_PROGRESS_VALUE = 94;
	/**
	 * Interval in ms between the self-reposting mixing and grading progress ticks.
	 */
	private static final long UPLOAD_PROGRESS_DELAY_TIME = 50;

	/**
	 * Pause in ms between both score animations finishing and the result activity opening.
	 */
	private static final long SHOW_DIALOG_DELAY_TIME = 500;
	private static final int SHOW_DIALOG_TYPE_NO_COMPLETE_MIN_TIME = 1;
	private static final int SHOW_DIALOG_TYPE_NO_COMPLETE = 1 << 1;

	/**
	 * Recording clock refresh interval in ms; also the window within which the clock snaps to the
	 * end time.
	 */
	private static final long HANDLER_SEND_MSG_DELAYED_TIME = 500;
	private static final int HANDLER_WHAT_CLOCK = 5;

	/**
	 * Request codes routed in onActivityResult; REQUESTCODE_DOWNLOAD_ACCOMPANY_FAILURE (303) is
	 * declared further down.
	 */
	private static final int REQUESTCODE_ABORT_RECORD = 304;
	private static final int REQUESTCODE_GRADE = 305;
	private static final int REQUESTCODE_UPLOAD_FAILURE = 306;
	private static final int REQUESTCODE_SHARE_PK_RESULT = 307;
	private static final int REQUESTCODE_GRADE_FAILURE = 308;
	private static final int REQUESTCODE_PAUSE_RECORDED = 309;
	private static final int REQUESTCODE_ABANDON_EXIT = 310;
	private static final int REQUESTCODE_RESTART_RECORD = 311;
	private static final int REQUESTCODE_LOGIN = 312;

	// state value define
	private static final int STATE_DOWNLOAD = 1;
	private static final int STATE_DOWNLOAD_FAILURE = 2;
	private static final int STATE_DOWNLOAD_SUCCESS = 3;
	private static final int STATE_START_RECORD = 4;
	private static final int STATE_PAUSE_RECORD = 5;
	private static final int STATE_END_RECORD = 6;
	private static final int STATE_SUBMIT_RECORDED_SONG = 7;
	private static final int STATE_READY_PLAY_SONG = 8;
	private static final int STATE_PLAY_SONG = 9;
	private static final int STATE_PAUSE_SONG = 10;
	private static final int STATE_ERROR_SONG = 11;
	private static final int STATE_SHARE = 12;
	private static final int STATE_EXIT = 13;
	private static final int STATE_EXIT_WITH_CONFIRM = 14;

	// download state
	private static final int DOWNLOAD_SONG_SUCCESS = 1;
	private static final int DOWNLOAD_KSC_SUCCESS = 1 << 1;
	private static final int DOWNLOAD_BCO_SUCCESS = 1 << 2;
	/**
	 * All three success bits give 7; the failure bits start at 8, so any failure pushes the mask
	 * to 8 or more whatever else has finished.
	 */
	private static final int DOWNLOAD_ALL_SUCCESS = DOWNLOAD_SONG_SUCCESS
			| DOWNLOAD_KSC_SUCCESS | DOWNLOAD_BCO_SUCCESS;
	private static final int DOWNLOAD_SONG_FAILURE = 1 << 3;
	private static final int DOWNLOAD_KSC_FAILURE = 1 << 4;
	private static final int DOWNLOAD_BCO_FAILURE = 1 << 5;

	private DisplayImageOptions mImageDisplayOptions;

	private User mMyself;
	private User mUser;

	private Song mSong;
	private boolean isJumpGrade;
	private int mResult;
	private String mResultMessage;
	private String mMyselfScore;

	private ImageView mUserPhoto;
	private ImageView mMyPhoto;
	private UserNickTextView mUserNick;
	private UserNickTextView mMyNick;
	private ScoreView mUserScore;
	private ScoreView mMyScore;
	private View mRecordOperateView;
	private ImageView mRecordStartTip;
	private Button mAction;
	private Button mReRecord;

	private View mDownloadInfo;
	private SeekBar mDownloadProgress;
	private TextView mDownloadRate;
	private TextView mDownloadState;

	/**
	 * Bit mask of score views that have finished or failed their animation; cleared at the start
	 * of each take.
	 */
	private int mScoreViewScrollFinish;

	/**
	 * Current screen state. The numeric order of the STATE_ constants matters because
	 * showAbandonDialog, ProgressHandler and PlayerReceiver compare with < against them.
	 */
	private int mState;
	private WLyricView mLyricView;
	private WLyric mLyric;

	private MixingClient mMixClient;

	private Handler handler;
	private Handler uiHandler;

	private final SimpleDateFormat format = new SimpleDateFormat("mm:ss",
			Locale.CHINA);
	/**
	 * Shared by makeTimeString; it is reused instead of being allocated on every clock tick.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * mStartTime is the SystemClock.uptimeMillis() at which recording or playback started;
	 * mEndtime is uptime plus the accompaniment length, set when a take begins.
	 */
	private long mStartTime = 0;
	private long mEndtime = 0;
	/**
	 * True while the user drags the seek bar, so PLAYING broadcasts do not move the thumb under
	 * the finger.
	 */
	private boolean isTracking;

	private ScoreView.ScoreViewListener mMyselfScoreViewListener;
	private ScoreView.ScoreViewListener mUserScoreViewListener;
	/**
	 * One of the PK_RESULT_ values, set from the grading response and read when building the share
	 * text.
	 */
	private int mPkResult;

	// accompany download
	private String mAccompanySongFilePath;

	/**
	 * Bit mask of DOWNLOAD_ flags from the three downloads; reset to 0 each time STATE_DOWNLOAD
	 * starts.
	 */
	private int mDownloadFinish;
	private File mKSCFile;
	private File mBcoFile;

	/**
	 * Upload callbacks may arrive off the main thread, so the percent is packed into a message for
	 * handler, which updates the views.
	 */
	private UploadSongPKAPI.UploadSongProgressListener mUploadSongProgressListener = new UploadSongPKAPI.UploadSongProgressListener() {

		@Override
		public void onProgress(String sid, int progress) {
			Message msg = Message.obtain();
			msg.what = HANDLER_WHAT_UPLOAD_PROGRESS;
			Bundle bundle = new Bundle();
			bundle.putInt(HANDLER_PROGRESS, progress);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Reports accompaniment download progress and result; progress goes through handler, and the
	 * final flag goes through runOnUiThread.
	 */
	private AccompanyDownloadListener mAccompanyDownloadListener = new AccompanyDownloadListener() {

		@Override
		public void onDownloadStart(String lyricSn) {

		}

		@Override
		public void onDownloadProcessed(String lyricSn, int percent) {
			Message msg = Message.obtain();
			msg.what = HANDLER_WHAT_DOWNLOAD_ACCOMPANY;
			Bundle bundle = new Bundle();
			bundle.putInt(HANDLER_PROGRESS, percent);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadFinish(String lyricSn, int success, String fileCache) {
			// Drops the result when the fragment is detached or its activity is closing, so no
			// state change runs on a dead screen.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			// A success value of 0 means the file is in fileCache; only then is the path kept for
			// recording and duration probing.
			final int finishFlag = success == 0 ? DOWNLOAD_SONG_SUCCESS : DOWNLOAD_SONG_FAILURE;
			if (success == 0) {
				mAccompanySongFilePath = fileCache;
			}

			// setDownloadFinish changes views and state, so it is posted to the main thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setDownloadFinish(finishFlag);
				}
			});

		}
	};
	private boolean isLocalRecordSong;
	private MediaPlayer mMediaPlayer;
	private LocalRecordOperate mLocalRecordOperate;
	private String mLocalSaveSongFilePath;
	private String mUploadedSiid;
	private PlayerReceiver mPlayerReceiver;

	/**
	 * Starts the accompaniment, KSC and BCO downloads at once; each reports its own success or
	 * failure bit to setDownloadFinish, so they may finish in any order.
	 */
	private void startDownloadAccompaniment() {
		// accompany music
		AccompanyDownloadTask mAccompanyDownloadTask = new AccompanyDownloadTask(
				mSong.mLyricId, mAccompanyDownloadListener);
		final String accompanyMusicUrl = UrlHelper
				.getAccompanyMusicUrl(mSong.mLyricId);
		mAccompanyDownloadTask.execute(accompanyMusicUrl);

		// KSC
		KscDownloadManager.getInst().downloadKsc(getActivity(), mSong.mLyricId,
				UrlHelper.getAccompanyLyricUrl(mSong.mLyricId),
				new KscCallback() {
					@Override
					public void onFinish(String sn, File file) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}


						// A null or missing file counts as failure; only an existing file is
						// stored in mKSCFile for the lyric parser.
						final int finishFlag = (file == null || !file.exists()) ? DOWNLOAD_KSC_FAILURE
								: DOWNLOAD_KSC_SUCCESS;
						if (file != null && file.exists()) {
							mKSCFile = file;
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setDownloadFinish(finishFlag);
							}
						});

					}
				});

		BcoDownloadManager.getInst().downloadBco(getActivity(), mSong.mLyricId,
				UrlHelper.getAccompanyBcoUrl(mSong.mLyricId),
				new BcoCallback() {
					@Override
					public void onFinish(String sn, File file) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}

						// Same rule as the KSC download; mBcoFile later supplies the sample rate
						// and the evaluation input for MixingClient.
						final int finishFlag = (file == null || !file.exists()) ? DOWNLOAD_BCO_FAILURE
								: DOWNLOAD_BCO_SUCCESS;
						if (file != null && file.exists()) {
							mBcoFile = file;
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setDownloadFinish(finishFlag);
							}
						});
					}
				});
	}

	/**
	 * Message code on handler, not uiHandler, so sharing the value 1 with HANDLER_WHAT_SCORE does
	 * not clash.
	 */
	private static final int HANDLER_WHAT_DOWNLOAD_ACCOMPANY = 1;
	/**
	 * Percent shown on the shared progress bar during mixing, upload and grading; each phase
	 * continues from the value the previous one left.
	 */
	private int mCurSubmitProgress;

	private static final int REQUESTCODE_DOWNLOAD_ACCOMPANY_FAILURE = 303;

	/**
	 * Read by the mixing tick, which stops reposting itself once this becomes UPLOADING.
	 */
	private SubmitState mCurSubmitState;

	AudioManager mAudioManager;

	/**
	 * The MediaPlayer created here is used only by getMusicDuration to read file lengths and is
	 * released in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;

		mMediaPlayer=new MediaPlayer();
		initAudioFouces();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Arguments must come from one of the setBundle overloads; the PK path expects the song to
		// carry a singer.
		mSong = (Song) getArguments().getSerializable(EXTRA_SONG);
		isJumpGrade = getArguments().getBoolean(EXTRA_JUMP_TO_GRADE, false);
		isLocalRecordSong=getArguments().getBoolean(EXTRA_LOCAL_RECORD_SONG,false);
		// Only local practice takes play back through MediaPlayerService, so only they listen for
		// its broadcasts; the receiver is unregistered in onDestroyView.
		if(isLocalRecordSong){
			mPlayerReceiver=new PlayerReceiver();

			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("com.mirero.app.ktv.player.action.PLAY_COMPLETED");
			intentFilter.addAction("com.mirero.app.ktv.player.action.PLAY_ERROR");
			intentFilter.addAction("com.mirero.app.ktv.player.action.PLAY_STATECHANGED");
			intentFilter.addAction("com.mirero.app.ktv.player.action.PLAYING");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPlayerReceiver, intentFilter);
		}

		// The signed-in user is read from disk each time the view is created and supplies the
		// avatar, nick and uid for the API calls.
		Profile profile = new Profile(getActivity());
		profile.readDataFromDisk();
		mMyself = profile.getUser();

		final View v = inflater.inflate(R.layout.fragment_song_pk_record_song,
				null);
		// In PK mode the opponent is the song's singer, and both avatars, nicks and score views
		// are bound; local mode hides that panel.
		if(!isLocalRecordSong){
			mUser = mSong.getSinger();
			mUserPhoto = (ImageView) v.findViewById(R.id.user_photo);
			mMyPhoto = (ImageView) v.findViewById(R.id.my_photo);
			mUserNick = (UserNickTextView) v.findViewById(R.id.user_nick);
			mMyNick = (UserNickTextView) v.findViewById(R.id.my_nick);
			mUserScore = (ScoreView) v.findViewById(R.id.user_score);
			mMyScore = (ScoreView) v.findViewById(R.id.my_score);

			ImageLoader.getInstance().displayImage(mUser.getSmallPicUri(),
					mUserPhoto, mImageDisplayOptions);
			ImageLoader.getInstance().displayImage(mMyself.getSmallPicUri(),
					mMyPhoto, mImageDisplayOptions);

			mUserNick.bindUser(mUser, mMyself.mUid, true, true);
			mMyNick.bindUser(mMyself, mMyself.mUid, true, true);

			mUserScoreViewListener = new UserScoreViewListener();
			mMyselfScoreViewListener = new MySelfScoreViewListener();

			mUserScore.setScoreViewListener(mUserScoreViewListener);
			mMyScore.setScoreViewListener(mMyselfScoreViewListener);

			v.findViewById(R.id.rl).setVisibility(View.VISIBLE);
		}else {
			v.findViewById(R.id.rl).setVisibility(View.GONE);
			// Stops any playing instance and sets the player's notification texts before playback
			// is needed.
			initMediaPlayerService(getActivity());
		}

		mDownloadInfo = v.findViewById(R.id.download_info);
		mDownloadProgress = (SeekBar) v.findViewById(R.id.download_progress);
		mDownloadRate = (TextView) v.findViewById(R.id.download_rate);
		mDownloadState = (TextView) v.findViewById(R.id.download_state);
		mRecordOperateView= v.findViewById(R.id.record_operate_view);
		mReRecord = (Button) v.findViewById(R.id.re_record);

		mRecordAction = (ImageView) v.findViewById(R.id.btn_record_action);
		mRecordSongProgress = (SeekBar) v.findViewById(R.id.record_song_progress);
		mRecordProgressTime = (TextView) v.findViewById(R.id.record_progress_time);
		mRecordStartTip = (ImageView) v.findViewById(R.id.iv_record_start_tip);
		mRecordProgressEndTime = (TextView) v.findViewById(R.id.record_progress_end_time);

		mLyricView = (WLyricView) v.findViewById(R.id.lyricView);

		mAction = (Button) v.findViewById(R.id.action);

		mReRecord.setOnClickListener(this);
		mRecordAction.setOnClickListener(this);
		mAction.setOnClickListener(this);
		// Both handlers are created on the main thread, so every message they handle may touch
		// views.
		handler = new ProgressHandler();
		uiHandler = new InnerHandler();

		// Progress bars are display-only here; the recording bar is enabled for dragging only
		// after playback begins.
		mDownloadProgress.setEnabled(false);
		mRecordSongProgress.setProgress(0);
		mRecordProgressTime.setText(makeTimeString(0));
		mRecordSongProgress.setEnabled(false);

		// Jump-to-grade skips download and recording: the siid from the arguments makes the MIXING
		// step go straight to grading.
		if (isJumpGrade) {
			mUploadedSiid=getArguments().getString(EXTRA_MY_PK_SONG_SIID);
			switchState(STATE_SUBMIT_RECORDED_SONG);
		} else {
			switchState(STATE_DOWNLOAD);
		}
		return v;
	}

	/**
	 * Returns true when an abandon dialog was opened, meaning the back press is consumed; false
	 * lets the activity handle it.
	 */
	public boolean onBackPressed() {
		return showAbandonDialog();
	}

	/**
	 * Stops recording and lyrics and releases focus first, then aborts any mix in progress, so
	 * nothing keeps writing to the temp file after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		onRecordStop();
		if (mMixClient != null) {
			mMixClient.abort();
			giveUpAudioFocus();
		}
		if(isLocalRecordSong){
			// Leaves the player service running if it is still playing, so a practice playback
			// survives leaving the screen.
			stopMediaPlayerService(getActivity());
		}
		if(mPlayerReceiver!=null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPlayerReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Frees the duration-probing MediaPlayer; recording and playback use MixingClient and the
		// service instead.
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A confirm on the download failure alert restarts all three downloads; any other answer
		// closes the screen.
		case REQUESTCODE_DOWNLOAD_ACCOMPANY_FAILURE:
			if (resultCode == Activity.RESULT_OK) {
				switchState(STATE_DOWNLOAD);
			} else {
				switchState(STATE_EXIT);
			}
			break;
		case REQUESTCODE_ABORT_RECORD:
			// Only the "go to grade" answer to the full-length stop dialog ends the take; a
			// confirm on the minimum-time dialog leaves recording running.
			if (mShowDialogType == SHOW_DIALOG_TYPE_NO_COMPLETE
					&& resultCode == Activity.RESULT_OK) {
				switchState(STATE_END_RECORD);
			}
			break;
		case REQUESTCODE_GRADE:
			if (resultCode == Activity.RESULT_OK) {
				switchState(STATE_SHARE);
			} else if (resultCode == 10) {
				TakePkAPI takePkAPI = new TakePkAPI(
						mMyself.mUid, mUploadedSiid, 1);
				new WandaHttpResponseHandler(takePkAPI, null);
				WandaRestClient.execute(takePkAPI);
				switchState(STATE_SHARE);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				switchState(STATE_EXIT);
			}
			break;
		case REQUESTCODE_UPLOAD_FAILURE:
			// A failed practice upload can be retried or dismissed without leaving the screen; a
			// failed PK upload either retries while still submitting or exits.
			if(isLocalRecordSong){
				if (resultCode == Activity.RESULT_OK) {
					switchSubmitState(SubmitState.UPLOADING);
				} else {
					mDownloadInfo.setVisibility(View.GONE);
				}
			}else {
				if (resultCode == Activity.RESULT_OK) {
					if (mState == STATE_SUBMIT_RECORDED_SONG) {
						switchSubmitState(SubmitState.UPLOADING);
					}
				} else {
					switchState(STATE_EXIT);
				}
			}
			break;
		// Retry grading only while still in the submit state; declining exits the screen.
		case REQUESTCODE_GRADE_FAILURE:
			if (resultCode == Activity.RESULT_OK) {
				if (mState == STATE_SUBMIT_RECORDED_SONG) {
					switchSubmitState(SubmitState.GRADEING);
				}
			} else {
				switchState(STATE_EXIT);
			}
			break;
		case REQUESTCODE_LOGIN:
			break;
		case REQUESTCODE_SHARE_PK_RESULT:
			switchState(STATE_EXIT);
			break;
		case REQUESTCODE_ABANDON_EXIT:
			if (resultCode == Activity.RESULT_OK) {
				switchState(STATE_EXIT);
			}
			break;
		case REQUESTCODE_RESTART_RECORD:
			if (resultCode == Activity.RESULT_OK) {
				// Aborts the current mix and stops the player service, then waits RERECORD_DELAY
				// ms before starting a fresh take, so the old recorder and player have time to
				// stop.
				mMixClient.abort();
				mLyricView.stop();
				if(isLocalRecordSong){
					getActivity().stopService(new Intent(getActivity(),MediaPlayerService.class).setAction("com.mirero.app.ktv.player.action.STOP"));
				}
				uiHandler.sendEmptyMessageDelayed(
						HANDLER_WHAT_RERECORD_DELAY, RERECORD_DELAY);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Formats a length in ms as minutes and seconds in UTC, e.g. 125000 becomes "02:05"; minutes
	 * wrap per hour, so 3725000 also shows "02:05".
	 */
	private String makeTimeString(long time) {
		calendar.setTimeInMillis(time);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(calendar.getTime());
	}

	/**
	 * Both finishing and failing mark the opponent's score view as done, so a failed animation
	 * still lets the result dialog open.
	 */
	class UserScoreViewListener implements ScoreViewListener {

		@Override
		public void onStarted() {

		}

		@Override
		public void onFailed() {
			setScoreViewScrollFinish(SCOREVIEW_SCROLL_FINISH_USER);
		}

		@Override
		public void onFinished() {
			setScoreViewScrollFinish(SCOREVIEW_SCROLL_FINISH_USER);
		}
	}

	/**
	 * Same as the opponent listener, for the user's own score view.
	 */
	class MySelfScoreViewListener implements ScoreViewListener {

		@Override
		public void onStarted() {

		}

		@Override
		public void onFailed() {
			setScoreViewScrollFinish(SCOREVIEW_SCROLL_FINISH_MYSELF);
		}

		@Override
		public void onFinished() {
			setScoreViewScrollFinish(SCOREVIEW_SCROLL_FINISH_MYSELF);
		}
	}

	/**
	 * Runs the score animation, the delayed result screen and the delayed re-record on the main
	 * thread.
	 */
	class InnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_SCORE:
				// Index 0 is the active score and goes to the opponent's view; index 1 is the
				// passive score and goes to the user's view, matching how the grading response
				// builds the array.
				int[] score = msg.getData().getIntArray(HANDLER_SCORE);
				mUserScore.moveToScore(score[0]);
				mMyScore.moveToScore(score[1]);
				break;
			case HANDLER_WHAT_SHOW_DIALOG:
				// mResult stays 0 (PK_RESULT_WIN) until grading succeeds, so the result screen
				// opens only after a real grade has arrived.
				if (mResult != 0) {
					startActivityForResult(
							SongPKResultActivity.buildIntent(getActivity(),
									mResult, mResultMessage),
							REQUESTCODE_GRADE);
				}
				break;
			case HANDLER_WHAT_RERECORD_DELAY:
				switchState(STATE_START_RECORD);
				break;
			}
		}
	}

	/**
	 * Collects the three download outcomes. For example, song success (1) plus KSC success (2)
	 * gives 3 and keeps waiting; adding BCO success (4) gives 7 and starts recording; song success
	 * plus KSC failure gives 17, which is at least 8, so the failure path runs.
	 */
	private void setDownloadFinish(int finishFlag) {
		// Callbacks arriving after the state has already left STATE_DOWNLOAD, such as the third
		// result after a failure, are ignored.
		if (mState != STATE_DOWNLOAD) {
			return;
		}
		mDownloadFinish |= finishFlag;
		if (mDownloadFinish == DOWNLOAD_ALL_SUCCESS) {
			switchState(STATE_DOWNLOAD_SUCCESS);
		} else if (mDownloadFinish >= DOWNLOAD_SONG_FAILURE) {
			switchState(STATE_DOWNLOAD_FAILURE);
		}
	}

	/**
	 * Once both bits are present the result screen is queued with a short delay, so the final
	 * scores stay visible briefly.
	 */
	private void setScoreViewScrollFinish(int finishFlag) {
		mScoreViewScrollFinish |= finishFlag;
		if (mScoreViewScrollFinish == SCOREVIEW_SCROLL_FINISH_ALL) {
			uiHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_DIALOG,
					SHOW_DIALOG_DELAY_TIME);
		}
	}

	/**
	 * Picks the message and button texts for the stop dialog by type and mode; any other type does
	 * nothing.
	 */
	private void showDialog(int type) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		int message = 0;
		int leftBtnText = 0;
		int rightBtnText = 0;
		if (type == SHOW_DIALOG_TYPE_NO_COMPLETE_MIN_TIME) {
			if(isLocalRecordSong){
				message=R.string.song_practice_stop_record_message_1;
				leftBtnText=R.string.song_practice_contiune_record;
			}else {
				message = R.string.song_pk_dialog_stop_record_message_1;
				leftBtnText = R.string.song_pk_dialog_contiune_record;
			}
		} else if (type == SHOW_DIALOG_TYPE_NO_COMPLETE) {
			if(isLocalRecordSong){
				message=R.string.song_practice_stop_record_message_2;
				leftBtnText=R.string.song_practice_complete_record;
				rightBtnText=R.string.song_practice_contiune_record;
			}else {
				message = R.string.song_pk_dialog_stop_record_message_2;
				leftBtnText = R.string.song_pk_dialog_goto_grate;
				rightBtnText = R.string.song_pk_dialog_contiune_record;
			}
		} else {
			return;
		}
		mShowDialogType = type;
		startActivityForResult(SongPKAlertActivity.buildIntent(getActivity(),
				getString(message), getString(leftBtnText),
				rightBtnText == 0 ? null : getString(rightBtnText)),
				REQUESTCODE_ABORT_RECORD);
	}

	private void switchOperate(boolean isSwitch){
		if(isSwitch){
			mRecordOperateView.setEnabled(true);
		}else{
			mRecordOperateView.setEnabled(false);
		}
	}

	private void showLyric(boolean isShow){
		if(isShow){
			mLyricView.setVisibility(View.VISIBLE);
		}else{
			mLyricView.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies a screen state. Cases that end in return (DOWNLOAD_SUCCESS, PAUSE_RECORD,
	 * END_RECORD, EXIT_WITH_CONFIRM, and START_RECORD without audio focus) do not assign mState
	 * themselves; they leave it to the nested call or to its previous value.
	 */
	private void switchState(int state) {
		switch (state) {
		case STATE_DOWNLOAD:
			switchOperate(false);
			showLyric(false);
			mDownloadRate.setText("0%");
			mDownloadProgress.setVisibility(View.VISIBLE);
			mRecordAction.setImageResource(R.drawable.icon_stop_record);
			mRecordAction.setEnabled(false);
			mReRecord.setEnabled(false);
			mDownloadState.setText(R.string.song_pk_save_accompaniment);
			mDownloadFinish = 0;
			// mDownloadFinish must be cleared before the downloads start, or flags from an earlier
			// attempt would count.
			startDownloadAccompaniment();
			break;
		case STATE_DOWNLOAD_FAILURE:
			mDownloadRate.setEnabled(true);
			mRecordAction.setEnabled(false);
			mReRecord.setEnabled(false);
			mDownloadProgress.setVisibility(View.GONE);
			mDownloadState
					.setText(R.string.song_pk_save_accompaniment_failure);
			startActivityForResult(SongPKAlertActivity.buildIntent(
					getActivity(),
					getString(R.string.song_pk_download_accompany_failure),
					getString(R.string.song_pk_restart), null),
					REQUESTCODE_DOWNLOAD_ACCOMPANY_FAILURE);
			break;
		case STATE_DOWNLOAD_SUCCESS:
			// Removes any mixing ticks still queued on handler from an earlier take before
			// recording begins again.
			handler.removeMessages(HANDLER_WHAT_MIXING_PROGRESS);
			mDownloadInfo.setVisibility(View.VISIBLE);
			mDownloadProgress.setVisibility(View.GONE);
			switchOperate(false);
			showLyric(false);
			mDownloadRate.setText("");
			mDownloadState.setText(R.string.song_pk_start_record);
			// Moves straight into recording, which sets mState to STATE_START_RECORD; the return
			// below keeps that value from being replaced by DOWNLOAD_SUCCESS.
			switchState(STATE_START_RECORD);
			mRecordAction.setEnabled(true);
			mReRecord.setEnabled(true);
			return;
		case STATE_START_RECORD:
			// Recording starts only with audio focus; otherwise an alert is shown and mState keeps
			// its previous value.
			if (tryToGainAudioFocus()) {
				mDownloadInfo.setVisibility(View.GONE);
				if(isLocalRecordSong){
					mAction.setVisibility(View.GONE);
				}
				switchOperate(true);
				mRecordSongProgress.setProgress(0);
				showLyric(true);
				// Reparses the KSC lyric for every take; the lyric view is timed to it in
				// onMixingStart.
				mLyric = getWords(mKSCFile.getPath());
				mLyricView.reset();
				// Clears the per-take results, so a re-record starts with no score flags, no
				// result and no playback position.
				mScoreViewScrollFinish = 0;
				mResult = PK_RESULT_WIN;
				mResultMessage = null;
				mHasRecordedSongDuration=0;
				mHasRecordedSongPosition=0;
				mRecordAction.setImageResource(R.drawable.icon_stop_record);
				// The take length comes from the accompaniment file. For example, a 200000 ms file
				// sets the end time 200000 ms after now, shows "03:20", and sets the bar's max to
				// 200 seconds.
				int mAccompanyMusicDuration = getMusicDuration(mAccompanySongFilePath);
				mEndtime = SystemClock.uptimeMillis() + mAccompanyMusicDuration;
				mRecordProgressTime.setText(makeTimeString(0));
				mRecordStartTip.setVisibility(View.VISIBLE);
				mRecordProgressEndTime
						.setText(makeTimeString(mAccompanyMusicDuration));
				mRecordSongProgress.setProgress(0);
				mRecordSongProgress.setMax(mAccompanyMusicDuration / 1000);
				mMixClient = null;
				// A new client is built per take with the sample rate read from the BCO file; it
				// mixes the accompaniment into RECORD_FILE_PATH, scoring against the BCO data.
				mMixClient = new MixingClient.Builder(getActivity(), this,
						Integer.toString(GlobalModel.getInst().mLoginModel.getUid()))
						.setSampleRate(new Evaluation()
								.getMusicFrequence(mBcoFile.getAbsolutePath())).build();
				mMixClient.startRecording(mAccompanySongFilePath,
						RECORD_FILE_PATH, mBcoFile.getAbsolutePath());
			} else {
				startActivityForResult(SongPKAlertActivity.buildIntent(
						getActivity(),
						getString(R.string.song_pk_pause_record),
						getString(R.string.dialog_ok), null),
						REQUESTCODE_PAUSE_RECORDED);
				return;
			}
			break;
		case STATE_PAUSE_RECORD:
			// Losing focus discards the take: the mix is stopped and aborted, and DOWNLOAD_SUCCESS
			// immediately starts a new take from the beginning.
			mMixClient.stop();
			mMixClient.abort();
			mLyricView.stop();
			giveUpAudioFocus();
			handler.removeMessages(HANDLER_WHAT_CLOCK);
			switchState(STATE_DOWNLOAD_SUCCESS);
			return;
		case STATE_END_RECORD:
			// A stop without abort lets MixingClient finish, and its onMixingFinish continues the
			// submit pipeline started below.
			mMixClient.stop();
			giveUpAudioFocus();
			handler.removeMessages(HANDLER_WHAT_CLOCK);
			switchState(STATE_SUBMIT_RECORDED_SONG);
			return;
		case STATE_SUBMIT_RECORDED_SONG:
			switchSubmitState(SubmitState.READY);
			break;
		// Playback uses a 0 to 1000 per-mille scale on the seek bar, matching the PLAYING
		// broadcast and the seek math.
		case STATE_READY_PLAY_SONG:
			mRecordAction.setEnabled(true);
			mReRecord.setEnabled(true);
			mRecordStartTip.setVisibility(View.GONE);
			mRecordSongProgress.setProgress(0);
			mRecordSongProgress.setMax(1000);
			mRecordProgressTime.setText(makeTimeString(0));
			showLyric(true);
			mLyricView.stop();
			mLyricView.reset();
			mRecordAction.setImageResource(R.drawable.icon_play_record);
			break;
		case STATE_PLAY_SONG:
			// Starting from READY restarts lyric timing; resuming from PAUSE continues the paused
			// lyric instead.
			if(mState==STATE_READY_PLAY_SONG){
				mStartTime = SystemClock.uptimeMillis();
				mLyricView.setLyric(mLyric, mStartTime);
			}
			if(mState==STATE_PAUSE_SONG){
				mLyricView.restart();
			}
			mRecordAction.setImageResource(R.drawable.icon_pause_record);
			// Every play request sends the temp recording to the player service.
			playSong(getActivity(), RECORD_FILE_PATH, mSong.mName);
			break;
		case STATE_PAUSE_SONG:
			mRecordAction.setImageResource(R.drawable.icon_play_record);
			mLyricView.pause();
			Context context=getActivity();
			context.startService(new Intent(context,MediaPlayerService.class).setAction("com.mirero.app.ktv.player.action.PAUSE"));
			break;
		case STATE_SHARE:
			String content = null;
			// Win text names the opponent; lose and draw texts do not.
			if (mPkResult == PK_RESULT_WIN) {
				content = getString(R.string.song_pk_share_win_content,
						mUser.mNick);
			} else if (mPkResult == PK_RESULT_LOSE) {
				content = getString(R.string.song_pk_share_lose_content);
			} else {
				content = getString(R.string.song_pk_share_draw_content);
			}
			startActivityForResult(SongPkShareEditor.buildIntent(getActivity(),
					mMyself, content, mSong.mName,
					UrlHelper.getKTVSongUrl(mUploadedSiid, 2),
					UrlHelper.getSongWebUrl(mUploadedSiid),
					mMyself.getSmallPicUri()), REQUESTCODE_SHARE_PK_RESULT);
			break;
		case STATE_EXIT_WITH_CONFIRM:
			// Returns without setting mState; the state changes only if the user confirms in the
			// dialog.
			showAbandonDialog();
			return;
		case STATE_EXIT:
			// Releases the recorder, lyrics and audio focus before closing the activity.
			onRecordStop();
			getActivity().finish();
			break;
		default:
			break;
		}
		mState = state;
	}

	/**
	 * Updates the practice action button: SAVE, then UPLOAD after a successful save, then hidden
	 * once the upload succeeds.
	 */
	private void switchLocalPracticeSong(LocalRecordOperate opreate){
		if(opreate==LocalRecordOperate.SAVE){
			mAction.setVisibility(View.VISIBLE);
			mAction.setBackgroundResource(R.drawable.record_save_selector);
		}else if(opreate==LocalRecordOperate.UPLOAD){
			mAction.setVisibility(View.VISIBLE);
			mAction.setBackgroundResource(R.drawable.record_upload_selector);
		}else if(opreate==LocalRecordOperate.UPLOAD_SUCCESS){
			mAction.setVisibility(View.GONE);
			mDownloadInfo.setVisibility(View.GONE);
			mDownloadProgress.setVisibility(View.GONE);
		}
		mLocalRecordOperate=opreate;
	}

	/**
	 * Only states below STATE_SHARE ask before leaving. In local mode it asks before playback
	 * starts or while the take is still unsaved; once saved it returns false and the back press
	 * passes through.
	 */
	private boolean showAbandonDialog() {
		if (mState < STATE_SHARE) {
			if(isLocalRecordSong){
				int message;
				if(mState<STATE_PLAY_SONG)
					message=R.string.song_practice_song_abandon_msg;
				else if(mLocalRecordOperate==LocalRecordOperate.SAVE)
					message=R.string.song_practice_song_abandon_save_msg;
				else
					return false;
				startActivityForResult(SongPKAlertActivity.buildIntent(getActivity(),
						getString(message),
						getString(R.string.dialog_ok), getString(R.string.dialog_cancel), null, null, null),
						REQUESTCODE_ABANDON_EXIT);
			}else{
				startActivityForResult(SongPKAlertActivity.buildIntent(
						getActivity(),
						getString(R.string.song_pk_abandon_dialog_msg),
						getString(R.string.dialog_ok), getString(R.string.dialog_cancel),
						null, null, null), REQUESTCODE_ABANDON_EXIT);
			}
			return true;
		}
		return false;
	}

	/**
	 * Each step checks for null because this runs from onDestroyView even when no take was
	 * started.
	 */
	public void onRecordStop() {
		if (mMixClient != null) {
			mMixClient.stop();
		}
		if (mLyricView != null) {
			mLyricView.stop();
		}
		giveUpAudioFocus();
	}

	/**
	 * Reads the whole KSC file into one byte array for WLyric; returns null for an empty path or
	 * when an IOException occurs.
	 */
	private WLyric getWords(String filepath) {
		WLyric mw = null;
		if (TextUtils.isEmpty(filepath)) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(filepath));
			int l = in.available();
			byte[] b = new byte[l];
			in.read(b);
			mw = new WLyric(b);
			Log.d("RecordActivity", "lyric succ");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("RecordActivity", e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mw;
	}

	/**
	 * Resets the shared MediaPlayer so it can be reused with a new source; any failure returns 0
	 * ms.
	 */
	private int getMusicDuration(String path) {
		int duration = 0;
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			duration = mMediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One button does three things by state: stops recording, pauses playback, or starts or
		// resumes playback.
		case R.id.btn_record_action:
			if (mState == STATE_START_RECORD) {
				MobclickAgent.onEvent(getActivity(),
						"COMPLETE_RECORDER_SONGS_INPK");
				// True when less than MIN_RECORD_TIME has passed since start. For example, started
				// at uptime 10000 and pressed at 100000: 10000 > 100000 - 120000 = -20000, so the
				// short-take dialog opens.
				if (mStartTime> SystemClock.uptimeMillis() - MIN_RECORD_TIME ) {
					MobclickAgent.onEvent(getActivity(), "SHORT2_STOP_INPK");
					showDialog(SHOW_DIALOG_TYPE_NO_COMPLETE_MIN_TIME);
				} else {
					MobclickAgent.onEvent(getActivity(), "SCORE_INPK");
					showDialog(SHOW_DIALOG_TYPE_NO_COMPLETE);
				}
			} else if (mState == STATE_PLAY_SONG) {
				switchState(STATE_PAUSE_SONG);
			} else if (mState == STATE_PAUSE_SONG
					|| mState==STATE_READY_PLAY_SONG) {
				switchState(STATE_PLAY_SONG);
			}
			break;
		case R.id.re_record:
			startActivityForResult(
					SongPKAlertActivity.buildIntent(
							getActivity(),
							getString(R.string.song_pk_dialog_restart_record_message),
							getString(R.string.song_pk_restart_record),
							getString(R.string.dialog_cancel)),
					REQUESTCODE_RESTART_RECORD);
			break;
		case R.id.action:
			// Saving and uploading both require a login; without one the press opens the login
			// screen and nothing else happens.
			if(!GlobalModel.getInst().mLoginModel.isLoggedIn()){
				startActivityForResult(new Intent(getActivity(),
						OAuthActivity.class), REQUESTCODE_LOGIN);
			}else if(mLocalRecordOperate==LocalRecordOperate.SAVE){
				File sourceFile = new File(RECORD_FILE_PATH);
				// The copy is named after the song plus the current time, so repeated saves of the
				// same song do not collide.
				mLocalSaveSongFilePath=PRACTICE_SONG_FILE_PATH+mSong.mName+"_"+System.currentTimeMillis()+".mp3";
				File targetFile = new File(mLocalSaveSongFilePath);
				FileUtils.makeFolder(mLocalSaveSongFilePath);
				// Only a successful copy that exists on disk is recorded in the practice list, and
				// only then does the button change to upload.
				boolean flag = FileUtils.copyFile(sourceFile, targetFile);
				if(flag){
					if (targetFile != null && targetFile.exists()) {
						MyLocalPracticeSong localPracticeSong=new MyLocalPracticeSong();
						localPracticeSong.setUserId(GlobalModel.getInst().mLoginModel.getUid());
						localPracticeSong.setSongId(mSong.mLyricId);
						localPracticeSong.setSongName(mSong.mName);
						localPracticeSong.setSongScore(mMyselfScore);
						localPracticeSong.setSingerName(mSong.mArtist);
						localPracticeSong.setSongPath(mLocalSaveSongFilePath);
						localPracticeSong.setDuration(mHasRecordedSongDuration);
						MyLocalRecordSongFragment.saveLocalPracticeSong(getActivity(), localPracticeSong);
						switchLocalPracticeSong(LocalRecordOperate.UPLOAD);
					}
				}else{
					// On a failed copy the path is cleared, so PlayerReceiver has no saved file to
					// delete or measure.
					mLocalSaveSongFilePath=null;
				}
			}else if(mLocalRecordOperate==LocalRecordOperate.UPLOAD){
				switchSubmitState(SubmitState.UPLOADING);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Arguments for a PK session; isJumpGrade with a siid skips straight to grading an already
	 * uploaded song.
	 */
	public static Bundle setBundle(Song song, String siid, boolean isJumpGrade) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_SONG, song);
		bundle.putString(EXTRA_MY_PK_SONG_SIID, siid);
		bundle.putBoolean(EXTRA_JUMP_TO_GRADE, isJumpGrade);
		return bundle;
	}

	/**
	 * Arguments for a local practice session; no siid or grading flag is set.
	 */
	public static Bundle setBundle(Song song) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_SONG, song);
		bundle.putBoolean(EXTRA_LOCAL_RECORD_SONG, true);
		return bundle;
	}


	@Override
	public void onMixingStart() {
		// Lyric and clock timing start from the moment the mix actually begins, not from when
		// recording was requested.
		mStartTime = SystemClock.uptimeMillis();
		mLyricView.setLyric(mLyric, mStartTime);
		handler.sendEmptyMessageDelayed(HANDLER_WHAT_CLOCK,
				HANDLER_SEND_MSG_DELAYED_TIME);
	}

	@Override
	public void onMixingError(String error) {

	}

	@Override
	public void onMixingFinish(MixingResult result, String score) {
		// Only a successful mix continues the pipeline; the mixer's score is kept for the upload
		// and the practice record.
		if (MixingResult.SUCCESS == result) {
			mLyricView.stop();
			mMyselfScore = score;
			if(isLocalRecordSong)
				switchSubmitState(SubmitState.FINISH);
			else
				switchSubmitState(SubmitState.UPLOADING);
		}
	}

	@Override
	public void onMixingPlaybackFinish() {

	}

	private enum LocalRecordOperate{
		SAVE,UPLOAD,UPLOAD_SUCCESS
	}

	private enum SubmitState {
		READY, MIXING, UPLOADING, GRADEING,FINISH;
	}

	/**
	 * Runs the submit pipeline: READY moves to MIXING, a finished mix moves to UPLOADING (PK) or
	 * FINISH (local), a PK upload moves to GRADEING, and grading moves to FINISH.
	 */
	private void switchSubmitState(SubmitState state) {
		mCurSubmitState = state;
		if (state == SubmitState.READY) {
			mDownloadInfo.setVisibility(View.VISIBLE);
			mDownloadRate.setText("0%");
			mDownloadProgress.setVisibility(View.VISIBLE);
			mDownloadProgress.setProgress(0);
			mRecordAction.setEnabled(false);
			mReRecord.setEnabled(false);
			if(isLocalRecordSong){
				mDownloadState.setText(R.string.song_practice_song_uploading);
			}else {
				mDownloadState.setText(R.string.song_pk_uploading);
			}
			showLyric(false);
			switchOperate(false);
			// READY only sets up the progress panel and immediately continues into MIXING.
			switchSubmitState(SubmitState.MIXING);
		} else if (state == SubmitState.MIXING) {
			// With a siid already known, as in jump-to-grade, there is nothing to mix or upload,
			// so grading starts directly.
			if (mUploadedSiid != null) {
				handler.removeMessages(HANDLER_WHAT_MIXING_PROGRESS);
				switchSubmitState(SubmitState.GRADEING);
			} else {
				mCurSubmitProgress = 0;
				// Starts the timed mixing bar; it keeps reposting itself until this state leaves
				// MIXING and becomes UPLOADING.
				handler.sendEmptyMessage(HANDLER_WHAT_MIXING_PROGRESS);
			}
		} else if (state == SubmitState.UPLOADING) {
			// Upload progress starts from the mixing budget of 15, so the listener's percent is
			// added on top of it.
			mDownloadInfo.setVisibility(View.VISIBLE);
			mDownloadProgress.setVisibility(View.VISIBLE);
			mCurSubmitProgress = MIXING_MAX_PROGRESS_VALUE;
			mDownloadRate.setText(mCurSubmitProgress + "%");
			mDownloadProgress.setProgress(mCurSubmitProgress);
			File file = new File(RECORD_FILE_PATH);
			int seconds = 0;
			if(isLocalRecordSong){
				// Practice takes use the length reported by the player service; PK takes measure
				// the temp file.
				seconds = (int)(mHasRecordedSongDuration/1000);
			}else{
				seconds = getMusicDuration(RECORD_FILE_PATH)/1000;
			}
			final UploadSongPKAPI uploadSongPKAPI = new UploadSongPKAPI(file,
					mSong.mLyricId, String.valueOf(seconds), mMyselfScore,
					mUploadSongProgressListener);
			new WandaHttpResponseHandler(uploadSongPKAPI,
					new APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							if(getActivity()==null||getActivity().isFinishing()){
								return;
							}
							// A successful practice upload marks the saved record as uploaded with
							// the returned siid; a failure offers a retry through
							// REQUESTCODE_UPLOAD_FAILURE.
							if (isLocalRecordSong) {
								if (response.status == 0) {
									final UploadSongPKAPIResponse resp = (UploadSongPKAPIResponse) response;
									// The record is looked up by the saved copy's path, so this
									// step assumes the take was saved first.
									MyLocalPracticeSong practiceSong = MyLocalRecordSongFragment.getLocalPracticeSong(getActivity(), mLocalSaveSongFilePath);
									practiceSong.setSourceId(resp.siid);
									practiceSong.setIsUpload(1);
									MyLocalRecordSongFragment.updateLocalPracticeSong(getActivity(), practiceSong);
									if(isLocalRecordSong){
										switchLocalPracticeSong(LocalRecordOperate.UPLOAD_SUCCESS);
									}
								} else {
									startActivityForResult(
											SongPKAlertActivity.buildIntent(
													getActivity(),
													getString(R.string.song_pk_upload_failure),
													getString(R.string.song_practice_song_upload),
													null), REQUESTCODE_UPLOAD_FAILURE);
								}
							} else {
								if (response.status == 0) {
									MobclickAgent.onEvent(getActivity(),
											"UPLOAD_ SCORE_INPK");
									UploadSongPKAPIResponse resp = (UploadSongPKAPIResponse) response;
									// The returned siid is the song that grading and sharing refer
									// to.
									mUploadedSiid = resp.siid;

									switchSubmitState(SubmitState.GRADEING);
								} else {
									MobclickAgent.onEvent(getActivity(),
											"SCORE_ERROR_INPK");
									startActivityForResult(
											SongPKAlertActivity.buildIntent(
													getActivity(),
													getString(R.string.song_pk_re_upload_message),
													getString(R.string.song_pk_re_upload),
													null),
											REQUESTCODE_UPLOAD_FAILURE);
								}
							}

							// Drops any upload progress messages still queued once the request has
							// finished.
							handler.removeMessages(HANDLER_WHAT_UPLOAD_PROGRESS);
						}
					});
			WandaRestClient.execute(uploadSongPKAPI);
		} else if (state == SubmitState.GRADEING) {
			// Grading ticks start at 90, the point where mixing plus upload end.
			mCurSubmitProgress = 90;
			SongPkAPI songPkAPI = new SongPkAPI(mMyself.mUid, mMyself.mUid, mUploadedSiid, mUser.mUid, mSong.mId);
			new WandaHttpResponseHandler(songPkAPI, new APIFinishCallback() {
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					if(getActivity()==null||getActivity().isFinishing()){
						return;
					}
					if (response.status == 0) {
						SongPkAPIResponse resp = (SongPkAPIResponse) response;
						final int result;
						final int score = resp.mActiveSongPk.mScore
								- resp.mPassiveSongPk.mScore;
						if (score == 0) {
							result = 2;
							mPkResult = PK_RESULT_DRAW;
						} else if (score < 0) {
							result = 1;
							mPkResult = PK_RESULT_WIN;
							SongPkMainFragment
									.sendRefreshBroadCast(getActivity());
						} else {
							result = 3;
							mPkResult = PK_RESULT_LOSE;
							SongPkMainFragment
									.sendRefreshBroadCast(getActivity());
						}

						Message msg = Message.obtain();
						msg.what = HANDLER_WHAT_SCORE;
						Bundle bundle = new Bundle();
						bundle.putIntArray(
								HANDLER_SCORE,
								new int[] { resp.mActiveSongPk.mScore,
										resp.mPassiveSongPk.mScore });
						msg.setData(bundle);
						// Starts the score view animations; their listeners open the result screen
						// once both have finished.
						uiHandler.sendMessage(msg);
						mCurSubmitProgress = COMPLETE_MAX_PROGRESS_VALUE;
						mDownloadRate.setText(mCurSubmitProgress + "%");
						mDownloadProgress.setProgress(mCurSubmitProgress);
						switchSubmitState(SubmitState.FINISH);
						// Setting mResult here is enough, because the result dialog waits for both
						// animations plus a 500 ms delay.
						mResult = result;
						mResultMessage = resp.mMessage;
					} else {
						startActivityForResult(SongPKAlertActivity
								.buildIntent(getActivity(), response.msg,
										getString(R.string.song_pk_re_submit),
										null), REQUESTCODE_GRADE_FAILURE);
					}

					// Stops the grading ticks whether grading succeeded or not.
					handler.removeMessages(HANDLER_WHAT_GRADE_PROGRESS);
				}
			});
			WandaRestClient.execute(songPkAPI);
			// The grading bar starts ticking right after the request is sent, not when it returns.
			handler.sendEmptyMessage(HANDLER_WHAT_GRADE_PROGRESS);
		}else if (state==SubmitState.FINISH){
			mCurSubmitProgress = COMPLETE_MAX_PROGRESS_VALUE;
			mDownloadRate.setText(mCurSubmitProgress + "%");
			mDownloadProgress.setProgress(mCurSubmitProgress);
			handler.removeMessages(HANDLER_WHAT_MIXING_PROGRESS);

			// Playback of the take starts one second after finishing, except in jump-to-grade,
			// where no local recording exists.
			if(!isJumpGrade){
				handler.sendEmptyMessageDelayed(HANDLER_WHAT_START_PLAY_RECORDED_SONG,1000);
			}
		}
	}

	/**
	 * Drives every progress display on the main thread: download percent, the three submit phases,
	 * the recording clock and the switch to playback.
	 */
	class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_DOWNLOAD_ACCOMPANY:
				// Late download progress is ignored once the downloads have completed.
				if (mState < STATE_DOWNLOAD_SUCCESS) {
					mDownloadRate.setText(msg.getData().getInt(
							HANDLER_PROGRESS)
							+ "%");
					mDownloadProgress.setProgress(msg.getData().getInt(
							HANDLER_PROGRESS));
				}
				break;
			case HANDLER_WHAT_MIXING_PROGRESS:
				// Returning without reposting ends the self-repeating mixing tick once upload has
				// begun.
				if(mCurSubmitState==SubmitState.UPLOADING){
					return;
				}
				int maxValue=isLocalRecordSong?MIXING_LOCAL_RECORD_MAX_PROGRESS_VALUE:MIXING_MAX_PROGRESS_VALUE;
				// Adds 1 every 50 ms until one past the cap (16 for PK, 95 for practice), then
				// keeps reposting without changing the display.
				if (mCurSubmitProgress <= maxValue
						&& mCurSubmitState == SubmitState.MIXING) {
					mCurSubmitProgress++;
					mDownloadRate.setText(mCurSubmitProgress + "%");
					mDownloadProgress.setProgress(mCurSubmitProgress);
				}
				handler.sendEmptyMessageDelayed(HANDLER_WHAT_MIXING_PROGRESS,
						UPLOAD_PROGRESS_DELAY_TIME);
				break;
			case HANDLER_WHAT_UPLOAD_PROGRESS:
				maxValue = msg.getData().getInt(HANDLER_PROGRESS);
				// Scales the upload percent into 75 points on top of the current value. For
				// example, 40% with mCurSubmitProgress at 15 adds 30 and shows 45%.
				maxValue = maxValue * UPLOAD_MAX_PROGRESS_VALUE / 100;
				mDownloadRate.setText(mCurSubmitProgress + maxValue + "%");
				mDownloadProgress.setProgress(mCurSubmitProgress + maxValue);
				break;
			case HANDLER_WHAT_GRADE_PROGRESS:
				// Counts up one step every 50 ms until 98 and then stops reposting; the grading
				// reply sets 100 itself.
				if (mCurSubmitProgress < (FINISH_MAX_PROGRESS_VALUE)) {
					mCurSubmitProgress++;
					mDownloadRate.setText(mCurSubmitProgress + "%");
					mDownloadProgress.setProgress(mCurSubmitProgress);
					handler.sendEmptyMessageDelayed(
							HANDLER_WHAT_GRADE_PROGRESS,
							UPLOAD_PROGRESS_DELAY_TIME);
				}
				break;
			case HANDLER_WHAT_CLOCK:
				// Runs only while recording; after the take ends, the final pending tick does
				// nothing and stops the loop.
				if (mState < STATE_END_RECORD ) {
					// now is the time elapsed since mStartTime; within 500 ms of mEndtime it is
					// clamped to mEndtime, and once uptime passes mEndtime the take ends.
					long now = SystemClock.uptimeMillis()- mStartTime;
					if(mEndtime-now<=HANDLER_SEND_MSG_DELAYED_TIME){
						now=mEndtime;
					}else{
						if(mStartTime+now>mEndtime){
							switchState(STATE_END_RECORD);
							break;
						}

					}
					mRecordSongProgress.setProgress((int) (now / 1000));
					mRecordProgressTime.setText(makeTimeString(now));
					mRecordStartTip.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(HANDLER_WHAT_CLOCK,
							HANDLER_SEND_MSG_DELAYED_TIME);
				}
				break;
			case HANDLER_WHAT_START_PLAY_RECORDED_SONG:
				// Hides the submit panel and starts playing the take, then offers the practice
				// save button.
				mDownloadInfo.setVisibility(View.GONE);
				mDownloadProgress.setVisibility(View.GONE);
				switchState(STATE_READY_PLAY_SONG);
				switchState(STATE_PLAY_SONG);

				switchLocalPracticeSong(LocalRecordOperate.SAVE);
				break;
			default:
				break;
			}
		}
	}

	private void initAudioFouces(){
		if(getActivity()==null|| getActivity().isFinishing())
				return;
		mAudioManager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 1 while focus is held, -1 otherwise; requests are made only when it is not 1.
	 */
	int mAudioFocusState=-1;
	private boolean tryToGainAudioFocus() {
		boolean result=true;
		int i;
		// Once a request is granted, no new one is made until giveUpAudioFocus resets the flag to -1.
		if(mAudioFocusState!=1){
			i = mAudioManager.requestAudioFocus(this,  AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			mAudioFocusState = (i==AudioManager.AUDIOFOCUS_REQUEST_GRANTED) ? 1 : -1;
		}else{
			return true;
		}
		// Returns whether a new request was granted; a denial leaves mAudioFocusState at -1, so
		// the next call asks again.
		if(i==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			result = true;
		}else{
			result = false;
		}
		return result;
	}

	private boolean giveUpAudioFocus(){
		boolean result= true;
		// The state flag is reset to -1 whatever the abandon call returns, so the next take always
		// requests focus again.
		int i=mAudioManager.abandonAudioFocus(this);
		if(i==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			result = true;
			mAudioFocusState=-1;
		}else{
			result = false;
			mAudioFocusState=-1;
		}
		return result;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch(focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			break;
		// A duckable or transient loss is treated the same as a full loss.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS:
			// pause recording when focus is lost
			if(mState==STATE_START_RECORD){
				switchState(STATE_PAUSE_RECORD);
			}
			break;
		case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
			break;
		}
	}

	/**
	 * Stops any running playback, then sets the app name, status text and icon ids that the
	 * service uses for its notification.
	 */
	private void initMediaPlayerService(Context context){
		context.stopService(new Intent(context,MediaPlayerService.class).setAction("com.mirero.app.ktv.player.action.STOP"));
		MediaPlayerService.setContextTextId(R.string.app_name);
		MediaPlayerService.setStatusTextId(R.string.media_player_playing_status);
		MediaPlayerService.seticonDrawableId(R.drawable.ic_stat_playing);
	}

	/**
	 * Playback is delegated to MediaPlayerService by an intent carrying the file path and a title.
	 */
	private void playSong(Context context,String path,String name){
		Intent intent=new Intent(context,MediaPlayerService.class);
		intent.setAction("com.mirero.app.ktv.player.action.PLAY");
		intent.putExtra("uri", path);
		intent.putExtra("title", name);
		context.startService(intent);
	}

	private void stopMediaPlayerService(Context context){
		if(MediaPlayerService.getPlayState() != MediaPlayerService.State.Playing){
			Intent i=new Intent(context,MediaPlayerService.class).setAction("com.mirero.app.ktv.player.action.STOP");
			context.stopService(i);
		}
	}

	/**
	 * Length and current position in ms of the take being played, both taken from the PLAYING
	 * broadcasts.
	 */
	private long mHasRecordedSongDuration;
	private long mHasRecordedSongPosition;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;
	}

	/**
	 * Progress is on the 0 to 1000 scale. A drag past the secondary progress snaps back to the
	 * current position; otherwise a practice take seeks there, e.g. progress 250 of a 200000 ms
	 * take seeks to 50000 ms.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		int secondaryProgress = seekBar.getSecondaryProgress();
		if(progress > secondaryProgress){
			if(mHasRecordedSongDuration!=0){
				mRecordSongProgress.setProgress((int)(mHasRecordedSongPosition*1000/mHasRecordedSongDuration));
			}else{
				mRecordSongProgress.setProgress(0);
			}
		}else{
			if (isLocalRecordSong) {
				Context context = getActivity();
				int position = (int) (mHasRecordedSongDuration * (progress / 1000.0f));
				Intent intent = new Intent(context, MediaPlayerService.class);
				intent.setAction("com.mirero.app.ktv.player.action.SEEK");
				intent.putExtra("position", position);
				context.startService(intent);
			}
		}
		isTracking = false;
	}

	/**
	 * Turns MediaPlayerService broadcasts into playback state, button icons and progress, and
	 * ignores them during recording.
	 */
	class PlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(getActivity()==null||getActivity().isFinishing()||mState==STATE_START_RECORD){
				return;
			}
			String action = intent.getAction();
			if(action.equals("com.mirero.app.ktv.player.action.PLAY_COMPLETED")){
				switchState(STATE_READY_PLAY_SONG);
			}else if(action.equals("com.mirero.app.ktv.player.action.PLAY_ERROR")){
				// On a playback error the state becomes paused and the saved practice copy, if
				// any, is deleted.
				switchState(STATE_PAUSE_SONG);

				if(!TextUtils.isEmpty(mLocalSaveSongFilePath)){
					File file = new File(mLocalSaveSongFilePath);
					if (file.exists()) {
						file.delete();
					}
				}
			}else if(action.equals("com.mirero.app.ktv.player.action.PLAY_STATECHANGED")){
				State state=(State)intent.getSerializableExtra("state");
				if(state==State.Playing){
					mRecordAction.setImageResource(R.drawable.icon_pause_record);
				}else if(state==State.Paused||state==State.Stopped){
					mRecordAction.setImageResource(R.drawable.icon_play_record);
				}
			}else if(action.equals("com.mirero.app.ktv.player.action.PLAYING")){
				mHasRecordedSongDuration=intent.getLongExtra("duration", 0);
				// When the service reports 0 duration, the length is measured from the saved copy
				// instead, if it exists.
				if(mHasRecordedSongDuration==0&&!TextUtils.isEmpty(mLocalSaveSongFilePath)){
					File file = new File(mLocalSaveSongFilePath);
					if (file.exists()) {
						mHasRecordedSongDuration = getMusicDuration(mLocalSaveSongFilePath);
					}
				}
				mHasRecordedSongPosition=intent.getLongExtra("position", 0);
				mRecordProgressTime.setText(makeTimeString(mHasRecordedSongPosition));
				mRecordProgressEndTime.setText(makeTimeString(mHasRecordedSongDuration));
				if(!isTracking){
					if(mHasRecordedSongDuration!=0){
						// Converts the position to per-mille, e.g. 30000 of 120000 ms gives 250; a
						// zero duration shows 0 instead of dividing.
						mRecordSongProgress.setProgress((int)(mHasRecordedSongPosition*1000/mHasRecordedSongDuration));
					}else{
						mRecordSongProgress.setProgress(0);
					}
				}
			}
		}
	}

}
