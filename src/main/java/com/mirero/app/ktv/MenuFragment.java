/*
 * Side menu that mirrors which content page is showing and routes taps to it. The constructor maps
 * content tags from Constants.TAGS to the five menu button ids, and onCreateView collects those
 * buttons in mRadioButtons and registers a login-change receiver that onDestroyView unregisters. A
 * tap records the button id in mCurrentSelectedId and asks KTVMainActivity.switchMenuContent to
 * show the matching tag. switchContent does the reverse when the page changes elsewhere. onResume
 * refreshes the login header (nick, photo, login link) and re-checks the stored button, because
 * calls that arrive before the view exists only update mCurrentSelectedId.
 */
package com.mirero.app.ktv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.constants.Constants;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.HotlineDialogUtils;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class MenuFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mLoginTextView;
    private TextView mNickView;
    private ImageView mPhotoView;
    private DisplayImageOptions mImageDisplayOptions;
    private RadioGroup mRadioGroup;
    private SparseArray<RadioButton> mRadioButtons;
    private RadioButton mMessageCenterButton;

    // menu布局中menu_*标签的按钮进行统一操作的id集合
    private int menuButtonKeys[] = {
            R.id.menu_main,
            R.id.menu_my_follow_feed,
            R.id.menu_message_center,
            R.id.menu_ktv_activity,
            R.id.menu_search_user
    };

    /**
     * Id of the menu button that should appear checked. 0 means none: setRadioGroupAsNull uses it
     * for the profile page, and since no button is keyed by 0, onResume then checks nothing.
     */
    private int mCurrentSelectedId = R.id.menu_main;
    /**
     * Content tag to button id, filled once in the constructor and read by switchContent.
     */
    private Map<String, Integer> mFragmentsMap = new HashMap<String, Integer>();
    public MenuFragment() {
        super();
        // index counts the "menu_" tags seen so far, so TAGS must list its menu tags in the same
        // order as menuButtonKeys after the main entry. Example: for tags main_, menu_a, menu_b,
        // main_ maps to keys[0], menu_a to keys[1] and menu_b to keys[2]. A "main_" tag listed
        // after menu tags takes the current index rather than 0. A fifth "menu_" tag would index
        // past the five-element array and throw.
        int index = 0;
        for (String tag:Constants.TAGS) {
            if(tag.startsWith("main_")){
                mFragmentsMap.put(tag, menuButtonKeys[index]);
            }else if(tag.startsWith("menu_")){
                mFragmentsMap.put(tag, menuButtonKeys[++index]);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Circular avatar with a 400 ms fade-in. The default photo covers both loading and an
        // empty URI, which is what onResume passes when logged out. RGB_565 stores no alpha and
        // uses half the bitmap memory of ARGB_8888.
        mImageDisplayOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.CIRCLE, new FadeInBitmapDisplayer(400)))
                .showImageOnLoading(R.drawable.menu_default_photo)
                .showImageForEmptyUri(R.drawable.menu_default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Registered here and unregistered in onDestroyView on the same application-wide
        // LocalBroadcastManager, so the receiver lives only as long as the views it updates.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mLoginStatusReceiver,
                new IntentFilter("wanda.intent.action.login_changed"));

        View v = inflater.inflate(R.layout.menu_fragment, null);

        mRadioGroup = (RadioGroup)v.findViewById(R.id.radio_group);
        // Keyed by view id so switchContent, onResume and updateRadioButtonState can fetch a
        // button from any id in menuButtonKeys. Every such id must be put here or those lookups
        // return null.
        mRadioButtons = new SparseArray<RadioButton>();

        RadioButton mainButton = (RadioButton)v.findViewById(R.id.menu_main);
        mRadioButtons.put(R.id.menu_main, mainButton);
        // Each menu button gets both listeners: the click drives navigation in onClick, and the
        // check change enforces single selection in onCheckedChanged.
        mainButton.setOnCheckedChangeListener(this);
        mainButton.setOnClickListener(this);

        RadioButton followFeedButton = (RadioButton)v.findViewById(R.id.menu_my_follow_feed);
        mRadioButtons.put(R.id.menu_my_follow_feed, followFeedButton);
        followFeedButton.setOnCheckedChangeListener(this);
        followFeedButton.setOnClickListener(this);

        RadioButton activityButton = (RadioButton)v.findViewById(R.id.menu_ktv_activity);
        mRadioButtons.put(R.id.menu_ktv_activity, activityButton);
        activityButton.setOnCheckedChangeListener(this);
        activityButton.setOnClickListener(this);

        RadioButton searchUserButton = (RadioButton)v.findViewById(R.id.menu_search_user);
        mRadioButtons.put(R.id.menu_search_user, searchUserButton);
        searchUserButton.setOnCheckedChangeListener(this);
        searchUserButton.setOnClickListener(this);

        RadioButton messageCenterButton = (RadioButton)v.findViewById(R.id.menu_message_center);
        mRadioButtons.put(R.id.menu_message_center, messageCenterButton);
        mMessageCenterButton = messageCenterButton;
        messageCenterButton.setOnCheckedChangeListener(this);
        messageCenterButton.setOnClickListener(this);

        v.findViewById(R.id.call).setOnClickListener(this);

        mLoginTextView = (TextView)v.findViewById(R.id.login);
        mLoginTextView.setOnClickListener(this);
        mNickView = (TextView)v.findViewById(R.id.nick);

        mPhotoView = (ImageView) v.findViewById(R.id.photo);
        // An alpha of 76 out of 255 leaves the photo's background drawable at roughly 30 percent
        // opacity.
        mPhotoView.getBackground().setAlpha(76);

        return v;
    }

    /**
     * 切换页面时，同步菜单中按钮选中状态
     * @param tag
     */
    public void switchContent(String tag){
        // Mapped tags select their button. Other "main_" tags fall back to the main button, and
        // any other tag (such as "my_profile") returns and leaves the selection as it was.
        if(mFragmentsMap.containsKey(tag)){
            mCurrentSelectedId = mFragmentsMap.get(tag);
        }else if(tag.startsWith("main_")){
            mCurrentSelectedId = menuButtonKeys[0];
        }else{
            return;
        }
        // Before onCreateView the buttons do not exist, so only mCurrentSelectedId is stored and
        // onResume applies it later.
        if(null != mRadioButtons){
            mRadioButtons.get(mCurrentSelectedId).setChecked(true);
            updateRadioButtonState(mCurrentSelectedId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stays empty when logged out, so displayImage shows the default photo through the
        // empty-URI option.
        String url = "";
        if(GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            // The profile is reread from disk on each resume, so a nickname or picture changed on
            // another screen appears when the menu comes back.
            Profile profile = new Profile(getActivity());
            profile.readDataFromDisk();
            // Partner accounts get red text and a partner icon on the right. The else branch
            // resets both, so the view does not keep them after the account changes.
            if(GlobalModel.getInst().mLoginModel.isDisplayPartner()) {
                mNickView.setTextColor(getResources().getColor(R.color.red));
                mNickView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_qq_partner, 0);
            } else {
                mNickView.setTextColor(getResources().getColor(R.color.white));
                mNickView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            mNickView.setText(profile.getNickName());
            url = profile.getPicName();
            mNickView.setVisibility(View.VISIBLE);
            // The nick is clickable only while logged in. The logged-out branch removes the
            // listener so the hidden nick cannot open the profile.
            mNickView.setOnClickListener(this);
            mLoginTextView.setVisibility(View.GONE);
        } else {
            mLoginTextView.setVisibility(View.VISIBLE);
            mNickView.setVisibility(View.GONE);
            mNickView.setOnClickListener(null);
        }

        // The photo is always clickable, and onPhotoClicked decides between the profile and login.
        mPhotoView.setOnClickListener(MenuFragment.this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!TextUtils.isEmpty(url)) {
            // Only a non-empty picture name is turned into a full address by UrlHelper.
            url = UrlHelper.getKTVPhotoUrl(url, 2);
        }
        imageLoader.displayImage(url, mPhotoView, mImageDisplayOptions);

        // SparseArray.get returns null for id 0, so after switchMyProfile no button is rechecked.
        RadioButton rb = mRadioButtons.get(mCurrentSelectedId);
        if(null != rb){
            rb.setChecked(true);
            updateRadioButtonState(mCurrentSelectedId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the host activity is gone, so work is done only while
            // it exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing() && intent != null
                    && intent.getAction().equals("wanda.intent.action.login_changed")) {
                // Only the logged-out transition is handled here. A fresh login shows up through
                // onResume when the menu is next resumed.
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mLoginTextView.setVisibility(View.VISIBLE);
                        mNickView.setVisibility(View.GONE);
                        mNickView.setOnClickListener(null);

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // Displaying a null URI replaces the previous avatar, using the same
                        // options as onResume.
                        imageLoader.displayImage(null, mPhotoView, mImageDisplayOptions);
                    }
                }
            }
        }

    };

    /**
     * Callable from outside the fragment, and the null check covers calls made before
     * onCreateView. The unread state is looked up by the latest login uid and shown by swapping
     * the button's left drawable.
     */
    public void messageStatusChanged() {
        if (mMessageCenterButton != null) {
            int uid = GlobalModel.getInst().mLoginModel.getLatestLoginUid();
            if (GlobalModel.getInst().mMessageModel.hasNewMessage(uid)) {
                mMessageCenterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_message_center_new_msg_selector, 0, 0, 0);
            } else {
                mMessageCenterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_message_center, 0, 0, 0);
            }
        }
    }
    
    private void startLogin() {
        startActivity(new Intent(getActivity(), OAuthActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                onPhotoClicked();
                break;
            case R.id.nick:
                onPhotoClicked();
                break;
            case R.id.login:
                MobclickAgent.onEvent(getActivity(), "MENU_LOGIN");
                startLogin();
                break;
            case R.id.call:
                MobclickAgent.onEvent(getActivity(), "MENU_PHONE");
                HotlineDialogUtils.recordOrderHotlineDailog(getActivity());
                break;
            case R.id.menu_main:
                MobclickAgent.onEvent(getActivity(), "MENU_INDEX");
                // The selected id is recorded before switching so that switchContent or onResume
                // can check the same button again later.
                mCurrentSelectedId = v.getId();
                KTVMainActivity.switchMenuContent(MenuFragment.this, "main_");
                break;
            case R.id.menu_my_follow_feed:
                // The follow feed needs a login. When logged out, the selection stays unchanged
                // and the login screen opens instead.
                if(GlobalModel.getInst().mLoginModel.isLoggedIn()){
                    mCurrentSelectedId = v.getId();
                    MobclickAgent.onEvent(getActivity(), "FEEDS_ENTRY");

                    KTVMainActivity.switchMenuContent(MenuFragment.this, "menu_my_follow_feed");
                }else{
                    startLogin();
                }
                break;
            case R.id.menu_message_center:
                mCurrentSelectedId = v.getId();
                MobclickAgent.onEvent(getActivity(), "MESSAGE_CLICK");

                KTVMainActivity.switchMenuContent(MenuFragment.this, "menu_message_center");
                break;
            case R.id.menu_ktv_activity:
                MobclickAgent.onEvent(getActivity(), "MENU_ACTIVITY");
                mCurrentSelectedId = v.getId();

                KTVMainActivity.switchMenuContent(MenuFragment.this, "menu_ktv_activity");
                break;
            case R.id.menu_search_user:
                mCurrentSelectedId = v.getId();

                KTVMainActivity.switchMenuContent(MenuFragment.this, "menu_search_user");
                break;
            default:
                break;
        }
    }

    private void onPhotoClicked(){
        if(GlobalModel.getInst().mLoginModel.isLoggedIn()){
            MobclickAgent.onEvent(getActivity(), "MENU_CLICKIMAGE");
            switchMyProfile();
        }else{
            startLogin();
        }
    }
    
    /**
     * The profile page has no menu button, so after switching, the radio group is cleared and
     * mCurrentSelectedId is set to 0.
     */
    public void switchMyProfile() {
        Profile profile = new Profile(getActivity());
        profile.readDataFromDisk();
        KTVMainActivity.switchMenuContent(MenuFragment.this, "my_profile");
        setRadioGroupAsNull();
    }
    
    public void setRadioGroupAsNull(){
        mRadioGroup.clearCheck();
        mCurrentSelectedId = 0;
    }

    /**
     * 更新按钮点击状态
     * @param id
     */
    private void updateRadioButtonState(int id){
        // Enforces single selection by hand: every button in menuButtonKeys except id is unchecked
        // and invalidated so it redraws. Unchecking fires onCheckedChanged with false, which is
        // ignored, so this does not recurse. Every key must have a button in mRadioButtons.
        for(int i = 0; i < menuButtonKeys.length; i++){
            if(id == menuButtonKeys[i])
                continue;
            mRadioButtons.get(menuButtonKeys[i]).setChecked(false);
            mRadioButtons.get(menuButtonKeys[i]).invalidate();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked button clears the others, and unchecks are ignored.
        if(isChecked){
            updateRadioButtonState(buttonView.getId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs the registration in onCreateView, so each view lifetime holds one registration.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mLoginStatusReceiver);
    }
}
