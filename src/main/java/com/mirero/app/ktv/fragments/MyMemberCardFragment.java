/*
 * Runs the membership-card screen as four pages, each a ViewStub: the protocol, the registration
 * form, the card barcode and the activation form. switchPageView moves between them and inflates
 * each page the first time it is shown. onCreate loads the profile, a stored card and the stored
 * protocol text; a loaded card opens the barcode page, otherwise the protocol page opens. Every
 * button goes through onClick to registration or activation, which check the form and send a
 * request through WandaRestClient; success saves the returned card and shows the barcode page.
 * mType, mBack and the date fields are shared by the pages and by backPreViewPage.
 */
package com.mirero.app.ktv.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.MyMemberCardActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MemberCard;
import com.mirero.app.ktv.model.MemberCardProtocol;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.ActiveMemberCardAPI;
import com.mirero.app.ktv.model.net.GetMemberGoodsAPI;
import com.mirero.app.ktv.model.net.RegisterMemberCardAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.sdk.zxing.widget.BarcodeView;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick handles the buttons of all four pages and dispatches by view id, so any button wired
 * to this listener must have its id in that switch.
 */
public class MyMemberCardFragment extends ReentryFragment implements View.OnClickListener {

    /**
     * The name length cap is applied twice: as an InputFilter that stops typing past 20
     * characters, and again in the register and activate checks, which reject an empty name or one
     * longer than 20.
     */
    private static final int FULL_NAME_MAXIMUN_LENGTH = 20;

    /**
     * Shared-preferences key whose string onCreate passes to MemberCardProtocol.unBoxing to build
     * the protocol text; when nothing is stored, the default "" is passed.
     */
    public static final String PREFERENCE_MEMBER_CARD_PROTOCOL_KEY = "member_card_protocol";

    /**
     * Page ids passed to switchPageView; each one maps to one ViewStub, and only the chosen page
     * is left visible.
     */
    private static final int PROTOCOL_PAGE = 0;

    private static final int REGISTER_PAGE = 1;

    private static final int BARCODE_PAGE = 2;

    private static final int ACTIVE_PAGE = 3;

    private ViewStub mMemberCardProtocolStub;

    private ViewStub mRegisterMemberCardStub;

    private ViewStub mMyMemberCardStub;

    private ViewStub mMyMemberCardActiveStub;

    private EditText mNameEditText;

    private ToggleButton mSexBtn;

    private TextView mBirthdayInput;

    private EditText mPhoneEditText;

    private Button mApplyBtn;

    private EditText mActiveMemberCardNumInput;

    private EditText mActiveNameInput;

    private ToggleButton mActiveSexBtn;

    private TextView mActiveBirthdayInput;

    private EditText mActivePhoneInput;

    private Button mActiveBtn;

    /**
     * Card shown on the barcode page. It is null when none could be loaded in onCreate, and
     * onCreateView then opens the protocol page; register and activate replace it with the card
     * from the server response.
     */
    private MemberCard mMemberCard;

    private View mMemberCardCouponTitle;

    private TextView mMemberCardCouponTextView;

    private int mType = 1;// 1. 完全激活，2，激活之前已有会员卡，填写会员卡号激活

    private boolean mBack = false;

    private ProgressiveDialog mProgressDialog;

    private Profile mProfile;

    private MemberCardProtocol mProtocol;

    /**
     * Stops a second date picker from opening while one is up. A birthday field's touch sets it
     * when it opens the dialog, and it is cleared when a date is set or the dialog is dismissed.
     */
    private boolean birthBtnClicked = false;

    /**
     * Date the picker opens on: today when the view is created, then the last date picked, so
     * reopening the dialog starts where the user left off. mMonth is zero-based, as Calendar and
     * DatePicker use it.
     */
    private int mYear;

    private int mMonth;

    private int mDayOfMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile read from disk supplies the user check below and the default sex toggle on
        // both forms.
        mProfile = new Profile(getActivity());
        mProfile.readDataFromDisk();

        // With no stored user, the login flag is cleared, the login screen is started and the host
        // activity is told to finish. The rest of onCreate still runs in that case.
        if(mProfile.getUser() == null){
            GlobalModel.getInst().mLoginModel.setLoginState(false);
            startActivity(new Intent(getActivity(),OAuthActivity.class));
            getActivity().finish();
        }

        // Building MemberCard from stored data may throw; any exception leaves mMemberCard null,
        // which onCreateView treats as no card.
        try {
            mMemberCard = new MemberCard(getActivity());
        } catch (Exception e) {

        }
        String protocol = GlobalModel.getInst().mPrefs.getString(
                PREFERENCE_MEMBER_CARD_PROTOCOL_KEY, "");
        mProtocol = MemberCardProtocol.unBoxing(protocol);

        // One progress dialog is reused by every network call; showProgressDialog and
        // closeProgressDialog wrap it.
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An analytics event is sent on every resume, not only on first entry.
        MobclickAgent.onEvent(getActivity(), "MYGIFT_ENTRY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        KTVMainActivity.setupFragment(this, R.string.my_membership_card, 0, null,
                false);

        View rootView = inflater.inflate(R.layout.my_member_card_fragment, null);

        mMemberCardProtocolStub = (ViewStub) rootView
                .findViewById(R.id.member_card_stub_protocol);
        mRegisterMemberCardStub = (ViewStub) rootView
                .findViewById(R.id.register_member_card_stub);
        mMyMemberCardStub = (ViewStub) rootView.findViewById(R.id.my_member_card_stub);
        mMyMemberCardActiveStub = (ViewStub) rootView
                .findViewById(R.id.my_member_active_stub);

        if (mMemberCard != null) {
            // A card from disk goes straight to the barcode page; otherwise the user starts on the
            // protocol page to apply for a card or activate one.
            switchPageView(BARCODE_PAGE);
        } else {
            switchPageView(PROTOCOL_PAGE);
        }

        // Seeds the date picker with today's date. In the third month of the year, for example,
        // mMonth holds 2, because Calendar months start at 0.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        return rootView;
    }

    /**
     * Hides all four stubs, then shows only the requested one. A stub has no layout resource until
     * its first show, so getLayoutResource() == 0 means "not inflated yet": the first visit sets
     * the layout, inflates it and binds its views, while later visits only reset the form. After
     * inflation, setVisibility on a ViewStub is forwarded to the inflated view, so the stub fields
     * keep working as show and hide handles.
     */
    private void switchPageView(int currentPage) {
        mMemberCardProtocolStub.setVisibility(View.GONE);
        mRegisterMemberCardStub.setVisibility(View.GONE);
        mMyMemberCardStub.setVisibility(View.GONE);
        mMyMemberCardActiveStub.setVisibility(View.GONE);
        switch (currentPage) {
            case PROTOCOL_PAGE: {
                ((MyMemberCardActivity) getActivity()).titleTextView
                        .setText(getActivity().getString(R.string.my_membership_card));
                MobclickAgent.onEvent(getActivity(), "MEMBERCARD_ENTRY");
                if (mMemberCardProtocolStub.getLayoutResource() == 0) {

                    mMemberCardProtocolStub.setLayoutResource(R.layout.member_card_protocol);
                    View rootView = mMemberCardProtocolStub.inflate();
                    // The header, the footer and one listitem_protocol row per body message are
                    // filled in, and the two buttons wired, only when a stored protocol was
                    // parsed; otherwise the layout is shown as inflated.
                    if (mProtocol != null) {

                        rootView.findViewById(R.id.apply_membercard_btn).setOnClickListener(
                                this);
                        rootView.findViewById(R.id.active_membercard_btn).setOnClickListener(
                                this);
                        TextView headerTv = (TextView) rootView
                                .findViewById(R.id.protocol_header);
                        headerTv.setText(mProtocol.mHeaderMsg);

                        TextView footerTv = (TextView) rootView
                                .findViewById(R.id.protocol_footer);
                        footerTv.setText(mProtocol.mFooterMsg);

                        LinearLayout bodyContainer = (LinearLayout) rootView
                                .findViewById(R.id.protocol_body);
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        for (String msg : mProtocol.mBodyMsg) {
                            View view = inflater.inflate(R.layout.listitem_protocol, null);
                            TextView tx = (TextView) view.findViewById(android.R.id.text1);
                            tx.setText(msg);
                            bodyContainer.addView(view);
                        }
                    }
                }
                mMemberCardProtocolStub.setVisibility(View.VISIBLE);
            }
                break;
            case REGISTER_PAGE:
                // mBack marks a sub-page. backPreViewPage returns to the protocol page from
                // REGISTER or ACTIVE (to the card page when ACTIVE was opened from it), and
                // finishes the activity from PROTOCOL or BARCODE.
                mBack = true;
                ((MyMemberCardActivity) getActivity()).titleTextView
                        .setText(getActivity().getString(R.string.my_membership_card));
                MobclickAgent.onEvent(getActivity(), "MEMBERCARDAPPLY_ENTRY");
                if (mRegisterMemberCardStub.getLayoutResource() == 0) {
                    mRegisterMemberCardStub.setLayoutResource(R.layout.member_card_register);
                    View view = mRegisterMemberCardStub.inflate();
                    mNameEditText = (EditText) view.findViewById(R.id.full_name_input);
                    mSexBtn = (ToggleButton) view.findViewById(R.id.sex_btn);
                    mBirthdayInput = (TextView) view.findViewById(R.id.birthday_input);
                    mPhoneEditText = (EditText) view.findViewById(R.id.phone_input);
                    mApplyBtn = (Button) view.findViewById(R.id.apply_btn);
                    mApplyBtn.setOnClickListener(this);

                    // Touching the birthday field hides the keyboard and opens the date picker on
                    // ACTION_DOWN. birthBtnClicked keeps repeated touches from stacking dialogs,
                    // and returning false lets the view still handle the touch as usual.
                    mBirthdayInput.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                hideIMM();
                                if (!birthBtnClicked) {
                                    showDatePickeerDialog(mBirthdayInput);
                                    birthBtnClicked = true;
                                }
                            }
                            return false;
                        }
                    });
                    InputFilter[] filters = {
                        new InputFilter.LengthFilter(FULL_NAME_MAXIMUN_LENGTH)
                    };
                    mNameEditText.setFilters(filters);

                    // Profile sex 1 checks the toggle, and 2 or any other value leaves it
                    // unchecked. The form sends the toggle back as 1 when checked and 2 otherwise.
                    switch (mProfile.getSex()) {
                        case 1:
                            mSexBtn.setChecked(true);
                            break;
                        case 2:
                            mSexBtn.setChecked(false);
                            break;
                        default:
                            mSexBtn.setChecked(false);
                            break;
                    }

                } else {
                    // Returning to an already built form clears its text, focus and error marks,
                    // so each visit starts with an empty form.
                    mNameEditText.setText("");
                    mBirthdayInput.setText("");
                    mPhoneEditText.setText("");
                    mNameEditText.clearFocus();
                    mBirthdayInput.clearFocus();
                    mPhoneEditText.clearFocus();
                    mNameEditText.setError(null);
                    mBirthdayInput.setError(null);
                    mPhoneEditText.setError(null);
                }

                mRegisterMemberCardStub.setVisibility(View.VISIBLE);
                break;
            case BARCODE_PAGE:
                // The card page is a top-level page, so a back press from here finishes the
                // activity.
                mBack = false;
                ((MyMemberCardActivity) getActivity()).titleTextView
                        .setText(getActivity().getString(R.string.my_membership_card));
                MobclickAgent.onEvent(getActivity(), "MEMBERCARDDETAIL_ENTRY");
                if (mMyMemberCardStub.getLayoutResource() == 0) {
                    mMyMemberCardStub.setLayoutResource(R.layout.my_member_card);
                    View view = mMyMemberCardStub.inflate();
                    mMemberCardCouponTitle = view.findViewById(R.id.tip_text);
                    mMemberCardCouponTextView = (TextView) view
                            .findViewById(R.id.membercard_coupon);
                    showMemberCard(view);
                    mActiveBtn = (Button) view.findViewById(R.id.member_card_active_btn);
                    // "member_card_active_key" is set true after a successful activation; once it
                    // is set, the activate button is hidden and its listener removed.
                    if (GlobalModel.getInst().mPrefs.getBoolean(
                            "member_card_active_key", false)) {
                        mActiveBtn.setVisibility(View.GONE);
                        mActiveBtn.setOnClickListener(null);
                    } else {
                        mActiveBtn.setOnClickListener(this);
                    }
                    // The goods list is fetched only when this page is first built, not on later
                    // returns to it.
                    loadMemberCardGoods();
                } else {
                    // A card bound meanwhile replaces the one drawn first.
                    showMemberCard(getView());
                    if (GlobalModel.getInst().mPrefs.getBoolean(
                            "member_card_active_key", false)) {
                        mActiveBtn.setVisibility(View.GONE);
                        mActiveBtn.setOnClickListener(null);
                    } else {
                        mActiveBtn.setVisibility(View.VISIBLE);
                        mActiveBtn.setOnClickListener(this);
                    }
                }
                mMyMemberCardStub.setVisibility(View.VISIBLE);
                break;
            case ACTIVE_PAGE:
                mBack = true;
                ((MyMemberCardActivity) getActivity()).titleTextView.setText(getActivity()
                        .getString(R.string.member_card_active_title));
                MobclickAgent.onEvent(getActivity(), "MEMBERCARDAPPLY_ENTRY");
                if (mMyMemberCardActiveStub.getLayoutResource() == 0) {
                    mMyMemberCardActiveStub.setLayoutResource(R.layout.member_card_active);
                    View view = mMyMemberCardActiveStub.inflate();
                    Button mMemberActiveBtn = (Button)view.findViewById(R.id.active_btn);
                    mMemberActiveBtn.setOnClickListener(this);
                    mActiveMemberCardNumInput = (EditText) view
                            .findViewById(R.id.active_member_card_number_input);
                    mActiveNameInput = (EditText) view
                            .findViewById(R.id.active_full_name_input);
                    // mType is read only when this page is first inflated. With 2 (opened from the
                    // card page), only the card number and name inputs are bound, and the name,
                    // sex, birthday and phone rows are hidden. With 1, the sex, birthday and phone
                    // inputs are also bound and set up.
                    if (mType == 2) {
                        view.findViewById(R.id.name_ll).setVisibility(View.GONE);
                        view.findViewById(R.id.sex_ll).setVisibility(View.GONE);
                        view.findViewById(R.id.bir_ll).setVisibility(View.GONE);
                        view.findViewById(R.id.phone_ll).setVisibility(View.GONE);
                        view.findViewById(R.id.active_phone_hint_tv).setVisibility(View.GONE);
                    } else {
                        mActiveSexBtn = (ToggleButton) view.findViewById(R.id.active_sex_btn);
                        mActiveBirthdayInput = (TextView) view
                                .findViewById(R.id.active_birthday_input);
                        mActivePhoneInput = (EditText) view
                                .findViewById(R.id.active_phone_input);
                        view.findViewById(R.id.active_btn).setOnClickListener(this);

                        mActiveBirthdayInput.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    hideIMM();
                                    if (!birthBtnClicked) {
                                        showDatePickeerDialog(mActiveBirthdayInput);
                                        birthBtnClicked = true;
                                    }
                                }
                                return false;
                            }
                        });

                        InputFilter[] filters = {
                            new InputFilter.LengthFilter(FULL_NAME_MAXIMUN_LENGTH)
                        };
                        mActiveNameInput.setFilters(filters);
                        switch (mProfile.getSex()) {
                            case 1:
                                mActiveSexBtn.setChecked(true);
                                break;
                            case 2:
                                mActiveSexBtn.setChecked(false);
                                break;
                            default:
                                mActiveSexBtn.setChecked(false);
                                break;
                        }
                    }

                } else {
                    mActiveMemberCardNumInput.setText("");
                    mActiveMemberCardNumInput.setError(null);
                    mActiveMemberCardNumInput.clearFocus();
                    mActiveNameInput.setText("");
                    mActiveNameInput.clearFocus();
                    mActiveNameInput.setError(null);
                    // birthday and phone inputs are not bound when the page was built for card-number-only activation
                    if (mActiveBirthdayInput != null) {
                        mActiveBirthdayInput.setText("");
                        mActivePhoneInput.setText("");
                        mActiveBirthdayInput.clearFocus();
                        mActivePhoneInput.clearFocus();
                        mActiveBirthdayInput.setError(null);
                        mActivePhoneInput.setError(null);
                    }

                }

                mMyMemberCardActiveStub.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    /**
     * Takes the window token from whichever birthday field is bound, trying the register form's
     * first; both belong to this fragment's window. If neither form has been built, nothing
     * happens.
     */
    private void hideIMM() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (mBirthdayInput != null) {
            imm.hideSoftInputFromWindow(mBirthdayInput.getWindowToken(), 0);
        } else if (mActiveBirthdayInput != null) {
            imm.hideSoftInputFromWindow(mActiveBirthdayInput.getWindowToken(), 0);
        }
    }

    /**
     * Show and dismiss catch and ignore any exception the dialog throws, so a late network
     * callback cannot crash in them.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception exception) {

            }
        }
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Toasts are dropped while the fragment isn't visible, so responses that arrive after the user
     * has left show nothing.
     */
    private void showToast(String message) {
        if (isVisible()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showToast(int message) {
        if (isVisible()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offline, it returns without a message. A response is used only when its status is 0 and the
     * activity and both coupon views are still there. Each item becomes one membercard_coupon_item
     * entry with its 1-based position, name and count, so two items give entries 1 and 2 in one
     * text. The title and text are then shown; an empty list leaves them as the layout set them.
     */
    private void loadMemberCardGoods() {
        if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
            return;
        }
        if (mMyMemberCardStub == null) {
            return;
        }
        showProgressDialog();
        GetMemberGoodsAPI api = new GetMemberGoodsAPI();
        new WandaHttpResponseHandler(api,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse r) {
                        closeProgressDialog();
                        if (r.status == 0
                                && getActivity() != null
                                && !getActivity().isFinishing()
                                && mMemberCardCouponTitle != null
                                && mMemberCardCouponTextView != null) {
                            GetMemberGoodsAPI.GetMemberGoodsAPIResponse response = (GetMemberGoodsAPI.GetMemberGoodsAPIResponse) r;
                            if (!response.mList.isEmpty()) {
                                mMemberCardCouponTitle.setVisibility(View.VISIBLE);
                                StringBuffer buffer = new StringBuffer();
                                for(int i =0;i < response.mList.size();i++){
                                    buffer.append(getString(R.string.membercard_coupon_item,(i+1),response.mList.get(i).mName,response.mList.get(i).mCount));
                                }
                                mMemberCardCouponTextView.setText(buffer.toString());
                                mMemberCardCouponTextView.setVisibility(View.VISIBLE);

                            }
                        }

                    }

                });
        WandaRestClient.execute(api);
    }

    /**
     * Fields are checked in the order name, birthday, phone. The first failure focuses that field,
     * sets its error and stops, so only one error shows at a time.
     */
    private void registerMemberCard() {
        MobclickAgent.onEvent(getActivity(), "MEMBER_CLICK_SUBMIT");
        if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
            showToast(R.string.errcode_network_unavailable);
            return;
        }
        String name = mNameEditText.getText().toString();

        if (TextUtils.isEmpty(name) || name.length() > FULL_NAME_MAXIMUN_LENGTH) {
            mNameEditText.requestFocus();
            String errorText = getString(R.string.input_full_name_error);
            SpannableString ss = new SpannableString(errorText);
            // The last two characters of the error text get ForegroundColorSpan(0), and color 0 is
            // fully transparent in Android's ARGB ints, so those characters are not seen. The
            // string needs at least two characters, or setSpan gets a negative start.
            ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                    errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNameEditText.setError(ss);
            return;
        }

        String birthday = mBirthdayInput.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            mBirthdayInput.requestFocus();
            String errorText = getString(R.string.birthday_input_error);
            SpannableString ss = new SpannableString(errorText);
            ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                    errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBirthdayInput.setError(ss);
            return;
        }

        String mobileNumber = mPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(mobileNumber) || !isCellphone(mobileNumber)) {
            mPhoneEditText.requestFocus();
            String errorText = getString(R.string.input_phone_number_error);
            SpannableString ss = new SpannableString(errorText);
            ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                    errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPhoneEditText.setError(ss);
            return;
        }
        // Registration is sent with an empty SMS code.
        String smsCode = "";
        showProgressDialog();
        RegisterMemberCardAPI api = new RegisterMemberCardAPI(mobileNumber, name,
                mSexBtn.isChecked() ? 1 : 2, birthday, smsCode);
        new WandaHttpResponseHandler(api,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse r) {
                        closeProgressDialog();
                        // The callback can arrive after the activity is gone, so the result is
                        // applied only while the activity exists and is not finishing. Status 0 is
                        // success: the returned card is saved to disk, so the next onCreate finds
                        // it, and the card page is shown. Any other status shows the server's
                        // message.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (r.status == 0) {
                                RegisterMemberCardAPI.RegisterMemberCardAPIResponse response = (RegisterMemberCardAPI.RegisterMemberCardAPIResponse) r;
                                mMemberCard = response.mMemberCard;
                                mMemberCard.saveDataToDisk(getActivity());
                                switchPageView(BARCODE_PAGE);
                            } else {
                                showToast(r.msg);
                            }
                        }

                    }

                });
        WandaRestClient.execute(api);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_btn:
                activeMemberCard();
                break;
            case R.id.apply_membercard_btn:
                MobclickAgent.onEvent(getActivity(), "MEMBER_CLICK_APPLY");
                switchPageView(REGISTER_PAGE);
                break;
            // Both activation entry points open the same page. From the protocol page, mType keeps
            // its current value; from the card page, it is set to 2 first. That value decides
            // which fields are built, what the request sends and where back returns.
            case R.id.active_membercard_btn:
                switchPageView(ACTIVE_PAGE);
                break;
            case R.id.apply_btn:
                registerMemberCard();
                break;
            case R.id.member_card_active_btn:
                mType = 2;
                switchPageView(ACTIVE_PAGE);
                break;
        }

    }

    /**
     * The card number is required in both modes. With mType 1, name, birthday and phone are
     * checked as on the register form, then sent with the sex and an empty code. With mType 2,
     * only the uid, card number and type carry values; the other arguments are null or 0.
     */
    private void activeMemberCard() {
        if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
            showToast(R.string.errcode_network_unavailable);
            return;
        }
        String memberCardNum = mActiveMemberCardNumInput.getText().toString();

        if (TextUtils.isEmpty(memberCardNum)) {
            mActiveMemberCardNumInput.requestFocus();
            String errorText = getString(R.string.member_card_number_error);
            SpannableString ss = new SpannableString(errorText);
            ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                    errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mActiveMemberCardNumInput.setError(ss);
            return;
        }
        ActiveMemberCardAPI api;

        if (mType == 1) {
            String name = mActiveNameInput.getText().toString();

            if (TextUtils.isEmpty(name) || name.length() > FULL_NAME_MAXIMUN_LENGTH) {
                mActiveNameInput.requestFocus();
                String errorText = getString(R.string.input_full_name_error);
                SpannableString ss = new SpannableString(errorText);
                ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                        errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mActiveNameInput.setError(ss);
                return;
            }

            String birthday = mActiveBirthdayInput.getText().toString();

            if (TextUtils.isEmpty(birthday)) {
                mActiveBirthdayInput.requestFocus();
                String errorText = getString(R.string.birthday_input_error);
                SpannableString ss = new SpannableString(errorText);
                ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                        errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mActiveBirthdayInput.setError(ss);
                return;
            }

            String mobileNumber = mActivePhoneInput.getText().toString();

            if (TextUtils.isEmpty(mobileNumber) || !isCellphone(mobileNumber)) {
                mActivePhoneInput.requestFocus();
                String errorText = getString(R.string.input_phone_number_error);
                SpannableString ss = new SpannableString(errorText);
                ss.setSpan(new ForegroundColorSpan(0), errorText.length() - 2,
                        errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mActivePhoneInput.setError(ss);
                return;
            }
            api = new ActiveMemberCardAPI(GlobalModel.getInst().mLoginModel.getUid(),
                    mobileNumber, name, mActiveSexBtn.isChecked() ? 1 : 2, birthday, "",
                    memberCardNum, mType);
        } else {
            api = new ActiveMemberCardAPI(GlobalModel.getInst().mLoginModel.getUid(), null,
                    null, 0, null, null, memberCardNum, mType);
        }

        showProgressDialog();

        new WandaHttpResponseHandler(api,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse r) {
                        closeProgressDialog();
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            if (r.status == 0) {
                                ActiveMemberCardAPI.ActiveMemberCardAPIResponse response = (ActiveMemberCardAPI.ActiveMemberCardAPIResponse) r;
                                mMemberCard = response.mMemberCard;
                                mMemberCard.saveDataToDisk(getActivity());
                                // Recording the activation in preferences makes the card page hide
                                // its activate button from now on. commit writes synchronously,
                                // before the page switch reads the flag.
                                GlobalModel.getInst().mPrefs.edit()
                                        .putBoolean("member_card_active_key", true)
                                        .commit();
                                mMemberCard = response.mMemberCard;
                                response.mMemberCard.saveDataToDisk(getActivity());

                                showToast(R.string.member_card_active_success);
                                switchPageView(BARCODE_PAGE);
                            } else {
                                showToast(r.msg);
                            }
                        }

                    }

                });
        WandaRestClient.execute(api);

    }

    /**
     * The picker opens on mYear/mMonth/mDayOfMonth. A chosen date is stored back there and written
     * as year-month-day, with the month made one-based and zero-padded with the day: year 1990,
     * monthOfYear 0, day 5 gives "1990-01-05". Setting a date also clears the field's error.
     */
    private void showDatePickeerDialog(final TextView birthView) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDayOfMonth = dayOfMonth;
                        birthView
                                .setText(String.format("%d-%02d-%02d", year, monthOfYear + 1,
                                        dayOfMonth));
                        birthView.setError(null);
                        birthBtnClicked = false;
                    }
                }, mYear, mMonth, mDayOfMonth);
        dialog.show();
        // Any way the dialog closes resets birthBtnClicked, so the next touch can open a picker
        // again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                birthBtnClicked = false;
            }
        });
    }

    /**
     * Accepts an optional leading 0, then a 1, then exactly ten more digits. "12345678901" and
     * "012345678901" pass, while "1234567890" (ten digits) and "22345678901" fail. Spaces or a
     * plus sign also fail.
     */
    private boolean isCellphone(String phoneNumber) {
        Pattern pattern = Pattern.compile("^0?1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * Status 0 shows the card number as a CODE_128 barcode with its text and hides the invalid
     * label. Any other status hides both and shows mDisplayStatus instead. The description is set
     * either way, and views are looked up under the given view.
     */
    private void showMemberCard(View view) {
        BarcodeView barcodeImageView = (BarcodeView) view
                .findViewById(R.id.barcode_image);
        TextView barcodeTextView = (TextView) view.findViewById(R.id.barcode_text);
        TextView descriptionTextView = (TextView) view
                .findViewById(R.id.description);
        TextView invalidTv = (TextView) view
                .findViewById(R.id.invalid_membercard);
        if (mMemberCard.mStatus == 0) {
            barcodeImageView.setVisibility(View.VISIBLE);
            barcodeTextView.setVisibility(View.VISIBLE);
            invalidTv.setVisibility(View.GONE);
            barcodeImageView.setBarcodeFormat(BarcodeView.Format.CODE_128);
            barcodeImageView.setCode(mMemberCard.mCardNumber);
            barcodeTextView.setText(mMemberCard.mCardNumber);
        } else {
            barcodeImageView.setVisibility(View.GONE);
            barcodeTextView.setVisibility(View.GONE);
            invalidTv.setVisibility(View.VISIBLE);
            invalidTv.setText(mMemberCard.mDisplayStatus);

        }
        descriptionTextView.setText(mMemberCard.mDescription);
    }

    public void backPreViewPage() {
        if (mBack) {
            hideIMM();
            // mType 2 means activation was opened from the card page, so back returns there
            // instead of to the protocol page.
            switchPageView(mType == 2 ? BARCODE_PAGE : PROTOCOL_PAGE);
            // Cleared here too, because switching to the protocol page does not reset mBack on its
            // own.
            mBack = false;
        } else {
            getActivity().finish();
        }

    }

}
