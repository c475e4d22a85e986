/*
 * Builds the personal menu screen, where each tapped row either opens another screen or swaps in
 * the fragment named by the string tag set on that row. onResume sets up the title bar with a play
 * button routed back to onClick and shows the saved avatar or a placeholder. Most rows require a
 * login and open the login screen otherwise; the settings row and the play button do not. The
 * member card row first fetches card data behind a progress dialog and opens the card screen only
 * on success.
 */
package com.mirero.app.ktv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.MyMemberCardActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.PrizeBoxActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MemberCardModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public class MyFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout mMyProfileItem;

    private RelativeLayout mMyDownloadItem;

    private RelativeLayout mMyFriendItem;

    private RelativeLayout mMyPrizeBoxItem;

    private RelativeLayout mMyMembercardItem;

    private RelativeLayout mSettingItem;

    private ImageView mPhotoIv;

    private ProgressiveDialog mProgressDialog;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "MY_ENTRY");

        // Passing this as listener is how the title's right button reaches onClick as
        // R.id.right_btn.
        KTVMainActivity.setupFragment(this, "", 0, null, true, R.drawable.title_play, this, true);
        // Re-checked on every resume, so coming back after a login or logout updates the photo;
        // the drawable is cleared so the placeholder background shows.
        if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            mPhotoIv.setImageDrawable(null);
            mPhotoIv.setBackgroundResource(R.drawable.default_photo);
        } else {
            // The avatar is loaded only when a stored user exists; otherwise the image view is
            // left unchanged.
            Profile profile = new Profile(KTVApplication.getInst());
            profile.readDataFromDisk();
            if (profile.getUser() != null) {
                ImageLoader.getInstance().displayImage(profile.getUser().getSmallPicUri(),mPhotoIv, GlobalModel.getInst().mListItemCircleAvatarOptions);
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_fragment, null);

        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);

        mMyProfileItem = (RelativeLayout)rootView.findViewById(R.id.my_profile_item);
        mMyDownloadItem = (RelativeLayout)rootView.findViewById(R.id.my_download_item);
        mMyFriendItem = (RelativeLayout)rootView.findViewById(R.id.my_friend_item);
        mMyPrizeBoxItem = (RelativeLayout)rootView.findViewById(R.id.my_prizebox_item);
        mMyMembercardItem = (RelativeLayout)rootView.findViewById(R.id.my_membercard_item);
        mSettingItem = (RelativeLayout)rootView.findViewById(R.id.my_setting_item);
        mPhotoIv = (ImageView) rootView.findViewById(R.id.photo);
        // These tags are the fragment keys onClick passes to KTVMainActivity.switchContent.
        mMyProfileItem.setTag("my_profile_second");
        mMyDownloadItem.setTag("download");
        mMyFriendItem.setTag("my_friend_tab");
        mMyPrizeBoxItem.setTag("prizebox");
        mMyMembercardItem.setTag("membercard");
        mSettingItem.setTag("preference");

        mMyProfileItem.setOnClickListener(this);
        mMyDownloadItem.setOnClickListener(this);
        mMyFriendItem.setOnClickListener(this);
        mMyPrizeBoxItem.setOnClickListener(this);
        mMyMembercardItem.setOnClickListener(this);
        mSettingItem.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String tag = (String) view.getTag();

        switch (id) {
            case R.id.right_btn:
                startActivity(KTVMainActivity.buildStartPlayerIntent(KTVApplication.getInst()));
                break;
            case R.id.my_profile_item:
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                } else {
                    KTVMainActivity.switchContent(this, tag);
                }
                break;
            case R.id.my_friend_item:
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                } else {
                    // The friend tab opens with a bundle built from the logged-in uid.
                    KTVMainActivity.switchContent(this, (String)view.getTag(),
                            FriendTabFragment.setBundle(GlobalModel.getInst().mLoginModel.getUid(), 0, 0));
                }
                break;
            case R.id.my_prizebox_item:
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                } else {
                    getActivity().startActivity(PrizeBoxActivity.buildIntent(getActivity()));
                }
                break;
            case R.id.my_membercard_item:
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                } else {
                    // The dialog is shown at start and closed at finish before the activity check,
                    // so it is dismissed even when the screen is gone; a nonzero errCode shows
                    // errMsg and opens nothing.
                    MemberCardModel.getMemberCardInfo(getActivity(),
                            new MemberCardModel.OnMemberCardAPIEventListener() {

                                @Override
                                public void OnAPIStart() {
                                    showProgressDialog();

                                }

                                @Override
                                public void OnAPIFinish(int errCode, String errMsg) {

                                    closeProgressDialog();
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    if (errCode != 0) {
                                        showToast(errMsg);
                                        return;
                                    }

                                    startActivity(new Intent(getActivity(),
                                            MyMemberCardActivity.class));

                                }
                            });
                }

                break;
            case R.id.my_setting_item:
                KTVMainActivity.switchContent(this, tag);
                break;
            // Reached by the download row and any other id; requires a login and switches by tag.
            default:
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                } else {
                    KTVMainActivity.switchContent(this, tag);
                }
        }
    }

    /**
     * Skipped when the fragment is not visible, so an error arriving after the user left shows no
     * toast.
     */
    private void showToast(String content) {

        if (isVisible()) {
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog still showing when the fragment is destroyed.
        closeProgressDialog();
    }

    private void showProgressDialog() {
        // The null check covers calls made before onCreateView; exceptions thrown by show are
        // swallowed.
        if (mProgressDialog != null) {

            try {
                mProgressDialog.show();
            } catch (Exception ignore) {
            }
        }

    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }
}
