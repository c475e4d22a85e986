/*
 * Shows another user's profile as a refreshable list. The list's header, supplied by the subclass,
 * holds a radio group of tabs, and each tab is backed by its own child fragment.
 * onCreateFragmentView asks the subclass for the user and the header, checks the songs tab, and
 * starts a user-feed request whose result goes to updateUserInfo. switchTab detaches the current
 * child and then either reattaches a cached child, found by its class's simple name, or creates a
 * new one with arguments built from the user. Profile fields come from a provider query whose
 * single row fills the protected nickname, photo, cover and count fields. getUser and
 * getListHeaderView must return non-null values, because onCreateFragmentView throws otherwise.
 */
package com.mirero.app.ktv.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.UserFeedAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.HashMap;

/**
 * 用户显示(他人)个人信息
 * 
 */
public abstract class AbstractProfileFragment<T extends ModelResponse> extends BaseDetailModelFragment<T> implements
        OnEmtpyViewListener {

    /**
     * Bundle key under which setBundle stores the serialized User.
     */
    public static final String EXTRA_USER = "user";
    
    /**
     * Tab constants are the radio buttons' view ids, so mCurrentTabIndex holds a view id rather
     * than a position, and switchTab branches on these ids.
     */
    public static final int TAB_SONGS = R.id.profile_songs;
    public static final int TAB_IMAGES = R.id.profile_images;
    public static final int TAB_ALBUMS = R.id.profile_albums;
    public static final int TAB_FAV = R.id.profile_fav;

    /**
     * Positions in this array must match the fixed column-index fields below; for example, index 7
     * is FanCount and index 11 is CoverPhoto.
     */
    private static final String PROJECTIONS[] = { "_id", "UserId", "Nickname", "Sex", "Photo", "Grade", "Type",
            "FanCount", "FollowCount", "HitCount", "CreateTime", "CoverPhoto" };

    protected DisplayImageOptions mImageDisplayOptions;

    protected DisplayImageOptions mCoverImageDisplayOptions;

    private RadioGroup mRadioGroup;

    /**
     * Id of the checked tab, where 0 means none. onDestroyView resets it so that checking a tab
     * again on a new view is not ignored as a repeat.
     */
    private int mCurrentTabIndex;

    protected int mFansCount;

    protected int mFollowsCount;

    protected String mPicName;

    protected String mCoverpicsrc;
    
    protected String mNickname;

    private RefreshableListView mRefreshableListView;

    /**
     * Child fragment now attached; the next tab switch detaches it.
     */
    private Fragment mCurFragment;

    /**
     * Every child created, keyed by its tag, so that onDestroyView can remove each one.
     */
    private HashMap<String, Fragment> mFragmentMap;

    private ProgressiveDialog mProgressDialog;

    private User mUser;

    /**
     * Number of items requested in the single user-feed page.
     */
    private final int ONE_PAGE_COUNT = 20;

    /**
     * Column positions in PROJECTIONS read by OnDataReady; reordering PROJECTIONS without updating
     * these reads the wrong columns.
     */
    private final int mUserIdColumnIndex = 1;
    private final int mUserNicknameColumnIndex = 2;
    private final int mUserPhotoColumnIndex = 4;
    private final int mUserFansCountColumnIndex = 7;
    private final int mUserFollowsCountColumnIndex = 8;
    private final int mUserCoverPhotoCloumnIndex = 11;

    private LinearLayout mEmptyView;
    private ImageView mErrorIcon;
    private TextView mErrorTextView;
    private TextView mLinkTextView;

    public AbstractProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        // Cover images use the default shape with no animation and show profile_bg while loading
        // or when the URI is empty. RGB_565 stores two bytes per pixel instead of four.
        mCoverImageDisplayOptions = new DisplayImageOptions.Builder().displayer(
                new BitmapDisplayerImpl(DisplayShape.DEFAULT, DisplayAnim.NONE)).showImageOnLoading(
                R.drawable.profile_bg).showImageForEmptyUri(R.drawable.profile_bg).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getUser must already return the user at this point; the subclass cannot supply it later.
        mUser = getUser();
        mFragmentMap = new HashMap<String, Fragment>();
        if (mUser == null) {
            throw new RuntimeException(
                    "the method getUser() not be used or used after the method onCreateFragmentView() ");
        }
        View view = inflater.inflate(R.layout.profile_fragment, null);
        mRefreshableListView = (RefreshableListView) view.findViewById(R.id.pull_refresh_list);
        ViewGroup mListHeaderView = getListHeaderView();
        if (mListHeaderView == null) {
            throw new RuntimeException(
                    "the method getListHeaderView() not be used or used after the method onCreateFragmentView() ");
        }
        mRefreshableListView.getRefreshableView().addHeaderView(mListHeaderView);
        mRadioGroup = (RadioGroup) mListHeaderView.findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1, and re-checking the current tab reports the same id, so
                // neither of these triggers a switch.
                if (checkedId > 0 && mCurrentTabIndex != checkedId) {
                    mCurrentTabIndex = checkedId;
                    switchTab();
                }
            }
        });

        // These views must be found before the check below, because the resulting switchTab hides
        // mEmptyView.
        mEmptyView = (LinearLayout) mRefreshableListView.findViewById(R.id.empty_view);
        mErrorIcon = (ImageView) mRefreshableListView.findViewById(R.id.error_icon);
        mErrorTextView = (TextView) mRefreshableListView.findViewById(R.id.error_text);
        mLinkTextView = (TextView) mRefreshableListView.findViewById(R.id.link);

        // check fires the listener above, which runs switchTab, so the songs child is attached
        // before the view is returned.
        mRadioGroup.check(R.id.profile_songs);// 默认自由点歌
        loadUserFeed();
        return view;
    }
    protected abstract ViewGroup getListHeaderView();

    protected abstract Class<? extends AbstractImagesFragment> getImagesFragmentClass();

    protected abstract Class<? extends AbstractKTVRoomHistoryFragment> getKTVRoomHistroyFragmentClass();

    protected abstract Class<? extends AbstractModel> getModelClass();

    /**
     * Resolves the tab's tag, which is the simple name of the tab's fragment class, then detaches
     * the current child and either reattaches the existing child with that tag or creates one. A
     * tab id outside the four constants throws.
     */
    private void switchTab() {
        mEmptyView.setVisibility(View.GONE);
        String fragmentName = null;
        Bundle bundle = new Bundle();
        switch (mCurrentTabIndex) {
            case TAB_SONGS:
                // The songs-tab analytics event is recorded only when the profile belongs to the
                // logged-in user.
                if (GlobalModel.getInst().isMyUid(mUser.mUid)) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_PROFILE_SONG");
                }
                fragmentName = getSongFragmentClass().getSimpleName();
                break;

            case TAB_ALBUMS:
                fragmentName = getKTVRoomHistroyFragmentClass().getSimpleName();
                break;

            case TAB_FAV:
                MobclickAgent.onEvent(getActivity(), "CLICK_PROFILE_DOWNLOAD");
                fragmentName = getDownloadFragmentClass().getSimpleName();
                break;

            case TAB_IMAGES:
                MobclickAgent.onEvent(getActivity(), "CLICK_PROFILE_IMAGES");
                if (getImagesFragmentClass() == null)
                    throw new IllegalArgumentException();

                fragmentName = getImagesFragmentClass().getSimpleName();
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Looks up the tag in the child fragment manager, so a child detached earlier is reused
        // along with its state.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentName);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mCurFragment != null) {
            transaction.detach(mCurFragment);
        }
        if (fragment == null) {
            switch (mCurrentTabIndex) {
                case TAB_SONGS:
                    fragment = getSongFragment();
                    bundle = AbstractSongFragment.setBundle(mUser);
                    break;
                case TAB_ALBUMS:
                    fragment = getKTVRoomHistoryFragment();
                    bundle = AbstractKTVRoomHistoryFragment.setBundle(mUser.mUid);
                    break;

                case TAB_FAV:
                    fragment = getDownloadFragment();
                    bundle = MyFavoriteFragment.setBundle(mUser.mUid);
                    break;

                case TAB_IMAGES:
                    fragment = getImagesFragment();
                    if (fragment == null) {
                        throw new IllegalArgumentException();
                    }
                    bundle = AbstractImagesFragment.setBundle(mUser.mUid);
                    break;

                default:
                    throw new IllegalArgumentException();
            }

            // Only a newly created child gets arguments; a reattached child keeps the arguments it
            // was created with.
            fragment.setArguments(bundle);
            transaction.add(fragment, fragmentName);
        } else {
            transaction.attach(fragment);
        }
        mFragmentMap.put(fragmentName, fragment);
        mCurFragment = fragment;
        // Allowing state loss lets a switch run after state is saved. Executing the pending
        // transactions at once makes the child's attachment match mCurFragment immediately.
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    protected abstract Class<?> getDownloadFragmentClass();

    protected abstract Fragment getDownloadFragment();

    protected abstract Fragment getImagesFragment();

    protected abstract Fragment getKTVRoomHistoryFragment();

    protected abstract Fragment getSongFragment();

    protected abstract Class<? extends AbstractSongFragment> getSongFragmentClass();

    protected abstract User getUser();

    /**
     * Builds the argument bundle for this fragment, with the user stored under EXTRA_USER.
     */
    public static Bundle setBundle(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER, user);
        return bundle;
    }

    /**
     * Requests the first page of the user's feed (start 0, 20 items). The callback applies the
     * result only while the same uid is shown and the activity exists and is not finishing, and
     * only when status is 0; any other status leaves the display unchanged.
     */
    protected void loadUserFeed() {
        final int uid = mUser.mUid;
        UserFeedAPI userFeedAPI = new UserFeedAPI(uid, 0, ONE_PAGE_COUNT);
        WandaHttpResponseHandler handler = new WandaHttpResponseHandler(userFeedAPI,
                new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // uid is captured when the request starts, so a response for a user who
                        // has since been replaced is dropped.
                        if (mUser.mUid != uid || getActivity() == null) {
                            return;
                        }

                        if (getActivity().isFinishing()) {
                            return;
                        }

                        if (response.status == 0) {
                            UserFeedAPI.UserFeedAPIResponse userFeedAPIResponse = (UserFeedAPI.UserFeedAPIResponse) response;
                            updateUserInfo(userFeedAPIResponse.isFollowedByMe, userFeedAPIResponse.enjoyedCount,
                                    userFeedAPIResponse.likedCount);
                        }
                    }

                });
        WandaRestClient.execute(userFeedAPI);
    }

    protected abstract void updateUserInfo(boolean isFollowedByMe, int enjoyedCount, int likedCount);

    protected void showToast(String msg) {
        if (isVisible()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(int id) {
        if (isVisible()) {
            Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void loadData(boolean force, boolean fetchOnlyFromLocal) {
        if (force) {
            StringBuffer selection = new StringBuffer();
            selection.append("uid");
            selection.append(" =?");
            String[] selectionArgs = { Integer.toString(mUser.mUid) };
            query(force, false, DataProvider.getUri(getModelClass(), false), null, selection.toString(), selectionArgs,
                    null);
        } else {
            StringBuffer selection = new StringBuffer();
            selection.append("UserId");
            selection.append(" =?");
            String[] selctionArgs = { Integer.toString(mUser.mUid) };

            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT 1");
            query(force, false, DataProvider.getUri(getModelClass(), false, fetchOnlyFromLocal), PROJECTIONS, selection
                    .toString(), selctionArgs, sortOrder.toString());
        }
    }

    @Override
    protected void OnDataReady(Cursor c) {
        assert mUser.mUid == c.getInt(mUserIdColumnIndex);
        mNickname = c.getString(mUserNicknameColumnIndex);
        mPicName = c.getString(mUserPhotoColumnIndex);
        mCoverpicsrc = c.getString(mUserCoverPhotoCloumnIndex);
        mFollowsCount = c.getInt(mUserFollowsCountColumnIndex);
        mFansCount = c.getInt(mUserFansCountColumnIndex);
    }

    @Override
    protected void OnLoadingStateChanged(int state) {
        switch (state) {
            default:
                return;
        }
    }
    
    @Override
    public void onEmptyView(int errorCode, String text, SpannableStringBuilder span) {
        if (errorCode == -10008) {
            mEmptyView.setVisibility(View.VISIBLE);
            mErrorIcon.setVisibility(View.VISIBLE);
            mErrorTextView.setText(text);
            setErrorLinkText(span);
        } else if (errorCode == -10001) {
            mEmptyView.setVisibility(View.VISIBLE);
            mErrorIcon.setVisibility(View.VISIBLE);
            mErrorTextView.setText(text);
            setErrorLinkText(span);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the link only when span is non-null. Clicking the link records an analytics event and
     * opens the help page in BrowserActivity, titled with assist_setting_help_title.
     */
    private void setErrorLinkText(SpannableStringBuilder span) {
        if (span != null) {
            mLinkTextView.setText(span);
            mLinkTextView.setLinkTextColor(getResources().getColor(R.color.secondary_text_color));
            mLinkTextView.setVisibility(View.VISIBLE);

            mLinkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "HELP_KSONG_CLICK");
                    IntentUtils.startIntentSafe(getActivity(),
                            BrowserActivity.buildIntent(getActivity(), "http://help.example/help/#ksong",
                                    getText(R.string.assist_setting_help_title).toString(), null), 0);

                }
            });
        } else {
            mLinkTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        for (Fragment fragment : mFragmentMap.values()) {
            if (fragment != null) {
                if (!fragment.isDetached()) {
                    getChildFragmentManager().beginTransaction().detach(fragment);
                }
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
        }
        mFragmentMap.clear();
        mCurFragment = null;
        mRadioGroup.clearCheck();
        mCurrentTabIndex = 0;
        closeProgressDialog();
        super.onDestroyView();
    }
    /**
     * Exceptions from showing or dismissing the dialog are caught and ignored; both methods do
     * nothing when the dialog is null.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    protected void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
