/*
 * Shows the chat messages for the user's current KTV as a paged pull-to-refresh list, and lets a
 * logged-in user post new messages. loadData builds a content-provider query from the current KTV
 * id, page size and offset, and the base class runs it; onEvent passes each provider response back
 * to the base class. ChatAdapter turns each cursor row into an avatar, nick, date and styled
 * message text. A successful send, a cleared cache or a change of current KTV (the last two arrive
 * as local broadcasts) trigger a reload. mKtvId and mPageSize must be set in onCreateFragmentView
 * before any load runs.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.EditContentActivity;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.model.Gift;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KTVMessageListModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.chat.ChatMessageNormal;
import com.mirero.app.ktv.model.chat.ChatMessageReceivedGift;
import com.mirero.app.ktv.model.net.PublishChatAPI;
import com.mirero.app.ktv.model.utils.GiftChatMessageBoxingUtils;
import com.mirero.app.ktv.model.utils.NormalChatMessageBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MainKTVMessageFragment extends
        BaseListModelFragment<ListView, KTVMessageListModel.Response> implements
        OnClickListener {

    /**
     * Page size for every query; onCreateFragmentView copies it into mPageSize, which loadData
     * sends as the row count.
     */
    private static final int DEFUALT_ONE_PAGE_COUNT = 20;

    /**
     * Columns read in the cached-row query; the index fields below are positions in this array, so
     * reordering it means updating them too.
     */
    private static final String[] PROJECTIONS = {
        "_id",
        "MessageType",
        "MessageContent",
        "UserInfo",
        "MessageCreateTime",
        "CreateTime" };

    /**
     * Positions in PROJECTIONS; for example, index 3 is UserInfo, which bindView decodes into a
     * User.
     */
    private final int mMessageTypeColumnIndex = 1;
    private final int mMessageContentColumnIndex = 2;
    private final int mUserInfoColumnIndex = 3;
    private final int mMessageCreateTimeColumnIndex = 4;
    private final int mCreateTimeColumnIndex = 5;

    /**
     * Tags the EditContentActivity launch so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_CODE_SEND_MESSAGE = 0;

    // system account whose messages carry a help link
    private static final int HELP_UID = 18607;

    private ListView mListView;
    private EditText mMessageEditText;

    private ProgressiveDialog mProgressDialog;
    
    /**
     * KTV whose messages are listed; set in onCreateFragmentView and again on the KTV-changed
     * broadcast, and sent as the first selection argument in loadData.
     */
    private int mKtvId;

    private DateUtil mDateUtil;
    
    /**
     * Gift message templates loaded in onCreateFragmentView; bindView fills mGiftFormat with room
     * name and gift list, and mSuperGiftFormat with those plus the give message.
     */
    private String mGiftFormat;
    private String mSuperGiftFormat;

    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so it
     * only hears broadcasts sent inside this app.
     */
    private BroadcastReceiver mCurrentKtvChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment has detached or while its activity is
            // closing; touching the adapter or loading then would act on a dead screen.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            // Picks up the new KTV id, then drops the old cursor so the previous KTV's rows vanish
            // at once, before the pull-down refresh loads the new list.
            if ("wanda.intent.action.current_ktv_changed".equals(action)) {
                mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                }
                fakeRefresh(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else if ("wanda.intent.action.cache_cleared".equals(action)) {
                loadData(true, false, false, false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(
                "wanda.intent.action.current_ktv_changed");
        filter.addAction("wanda.intent.action.cache_cleared");
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .registerReceiver(mCurrentKtvChangedReceiver, filter);

        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);

        // Created here with the activity and closed in onDestroy, so sendMessage can show and hide
        // it without null checks on its own side.
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "INDEX_CHAT_ENTRY");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // These base-class fields must be set before the list is created, because setMode and
        // loadData read them.
        mPageSize = DEFUALT_ONE_PAGE_COUNT;
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        // Takes the starting KTV from the global closest-KTV model; the broadcast receiver keeps
        // it current after this.
        mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();

        View listheaderEmptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listheader_empty_layout, null);

        mGiftFormat = getResources().getString(R.string.receive_gift);
        mSuperGiftFormat = getResources().getString(R.string.receive_supergift);
        
        View v = inflater.inflate(R.layout.main_ktvmessage_fragment, null);

        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        titleTextView.setText(R.string.chat);

        ImageView left_btn = (ImageView) v.findViewById(R.id.left_btn);
        left_btn.setImageResource(R.drawable.title_back);
        left_btn.setOnClickListener(this);
        left_btn.setVisibility(View.VISIBLE);

        ImageView right_btn = (ImageView) v.findViewById(R.id.right_btn);
        right_btn.setImageResource(R.drawable.title_comment);
        right_btn.setOnClickListener(this);
        right_btn.setVisibility(View.VISIBLE);

        mPullToRefreshWidget = (RefreshableListView) v.findViewById(R.id.pull_refresh_list);
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);
        mListView = mPullToRefreshWidget.getRefreshableView();
        // Adds an empty header that cannot be selected; loadData takes its offset from
        // mAdapter.getCount(), which counts only cursor rows, not this header.
        mListView.addHeaderView(listheaderEmptyView, null, false);
        // Starts with no cursor; rows appear once the base class hands the query result to the
        // adapter.
        mAdapter = new ChatAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);

        mMessageEditText = (EditText) v.findViewById(R.id.ed_message_edit);

        v.findViewById(R.id.message_send_btn).setOnClickListener(this);

        return v;
    }

    /**
     * Posts a message to the current KTV when the network is up; otherwise it only shows a toast.
     * The KTV id is read again from GlobalModel rather than from mKtvId. The callback closes the
     * progress dialog. On status 0 it clears the input box and reloads the first page with init
     * set, so the new message shows up.
     */
    private void sendMessage(String message) {
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            showProgressDialog();
            PublishChatAPI api = new PublishChatAPI(
                    	message,
                    	GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId());
            WandaHttpResponseHandler listener = new WandaHttpResponseHandler(api,
                    new BasicResponse.APIFinishCallback() {

                        @Override
                        public void OnRemoteApiFinish(BasicResponse res) {
                            // The reply may arrive after the user has left; skipping the update
                            // then avoids touching views that are gone.
                            if (getActivity() != null
                                    && !getActivity().isFinishing()) {
                                closeProgressDialog();
                                if (res.status == 0) {
                                    showToast(R.string.send_success);
                                    mMessageEditText.setText("");
                                    loadData(true, false, false, false);
                                } else {
                                    showToast(R.string.send_failed);
                                }
                            }
                        }
                    });
            WandaRestClient.execute(api);
        } else {
            showToast(R.string.errcode_network_unavailable);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .unregisterReceiver(mCurrentKtvChangedReceiver);
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Toasts only while the fragment is visible, so results that arrive in the background are
     * dropped silently.
     */
    private void showToast(int resid) {
        if (isVisible()) {
            Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title's right button opens the full editor, and its result comes back through
     * onActivityResult. The send button posts the inline text directly. Both go to OAuthActivity
     * when the user is not logged in. TextUtils.isEmpty only rejects zero-length text, so
     * whitespace-only input is still sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn: {
                MobclickAgent.onEvent(getActivity(), "INDEX_CHAT_CLICKSAYSTH");
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    startActivityForResult(
                            EditContentActivity.buildMessageIntent(getActivity(), false),
                            REQUEST_CODE_SEND_MESSAGE);
                } else {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                }
            }
                break;
            case R.id.left_btn: {
                getActivity().finish();
            }
                break;
            case R.id.message_send_btn: {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    String messageContent = mMessageEditText.getText().toString();
                    if (!TextUtils.isEmpty(messageContent)) {
                        sendMessage(messageContent);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_input_content,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                }
            }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEND_MESSAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the text in the "content" extra; it is only read when the
                    // result is RESULT_OK.
                    final String message = data.getStringExtra("content");
                    sendMessage(message);
                }
            }
                break;
        }
    }

    /**
     * Builds one page request. With loadmore, the offset is the number of rows already shown: with
     * 40 rows, the request is start 40, count 20. With init, it sends a selection "kiid =? AND
     * start =? AND num =?" with args such as (mKtvId, "40", "20") and no projection. Otherwise it
     * reads cached rows with PROJECTIONS and puts paging in the sort clause, e.g. "_id ASC LIMIT
     * 20 OFFSET 40". The URI chosen depends on loadmore and isExpired.
     */
    @Override
    protected void loadData(boolean init, boolean loadmore, boolean update, boolean isExpired) {
        int start = 0;
        if (loadmore) {
            start = mAdapter.getCount();
        }
        if (init) {
            final StringBuffer selection = new StringBuffer();
            selection.append("kiid");
            selection.append(" =?");
            selection.append(" AND ");
            selection.append("start");
            selection.append(" =?");
            selection.append(" AND ");
            selection.append("num");
            selection.append(" =?");

            final String[] selectionArgs = new String[] {
                Integer.toString(mKtvId),
                Integer.toString(start),
                Integer.toString(mPageSize)
            };

            final Uri uri = DataProvider.getUri(KTVMessageListModel.class, loadmore, isExpired);
            query(init, loadmore, update, uri, null, selection.toString(), selectionArgs, null);
        } else {
            final StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");

            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));

            sortOrder.append(" OFFSET ");
            sortOrder.append(start);

            final Uri uri = DataProvider.getUri(KTVMessageListModel.class, loadmore, isExpired);
            query(init, loadmore, update, uri, PROJECTIONS, null, null, sortOrder.toString());
        }
    }

    /**
     * Receives the list model's response and passes it to the base class, which handles updating
     * the list.
     */
    public void onEvent(final KTVMessageListModel.Response response) {
        handleProviderResponse(response);
    }

    /**
     * Returns 5, the CreateTime column's position in PROJECTIONS, to the base class.
     */
    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    /**
     * Holds a row's child views; newView stores it in the row's tag so bindView can skip repeated
     * findViewById calls on recycled rows.
     */
    private static class ViewHolder {
        TextView mMessageTextView;
        ImageView mPhotoImageView;
        TextView mDateTextView;
        TextView mNickTextView;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mMessageTextView = (TextView) view.findViewById(R.id.user_chat);
            holder.mPhotoImageView = (ImageView) view.findViewById(R.id.user_photo);
            holder.mNickTextView = (TextView) view.findViewById(R.id.nick);
            holder.mDateTextView = (TextView) view.findViewById(R.id.date);

            view.setTag(holder);
            return holder;
        }
    }

    /**
     * Binds chat rows and handles avatar taps; each avatar carries its User in its tag so onClick
     * knows which profile to open.
     */
    class ChatAdapter extends PageCursorAdapter implements OnClickListener {

        private final LayoutInflater mInflater;
        private final int mMsgTextColor;
        private final int mLinkTextColor;
        /**
         * Reused buffer for the gift list text, emptied at the start of each gift row.
         */
        private final StringBuilder mGiftInfo;
        private final DisplayImageOptions mImageDisplayOptions;

        public ChatAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
            final Resources resources = context.getResources();
            mMsgTextColor = resources.getColor(R.color.light_brown_color);
            mLinkTextColor = resources.getColor(R.color.notice_color);
            mGiftInfo = new StringBuilder();
            mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_ktvchat, null);
            ViewHolder.findAndCacheViews(view);
            return view;
        }

        @Override
        public void bindView(View v, Context context, PageCursor cursor) {
            final ViewHolder holder = (ViewHolder) v.getTag();

            // UserInfo is stored as a string and decoded per bind; the User is also set as the
            // avatar's tag for onClick.
            final User user = UserBoxingUtils
                    .unBoxing(cursor.getString(mUserInfoColumnIndex));
            ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mPhotoImageView,
                    mImageDisplayOptions);
            holder.mPhotoImageView.setTag(user);
            holder.mPhotoImageView.setOnClickListener(this);

            // Reset because a recycled view may come from a gift row, which hides the nick.
            holder.mNickTextView.setVisibility(View.VISIBLE);
            final StringBuilder nickText = new StringBuilder();
            nickText.append(user.mNick);
            nickText.append(getString(R.string.colon));
            holder.mNickTextView.setText(nickText);
            holder.mDateTextView.setText(mDateUtil.formatDate(cursor
                    .getLong(mMessageCreateTimeColumnIndex)));

            // Type 0 is a normal chat line and types 1 and 2 are gift notices; any other type
            // leaves the message text empty.
            final int messageType = cursor.getInt(mMessageTypeColumnIndex);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (messageType == 0) {
                final ChatMessageNormal normalMessage = NormalChatMessageBoxingUtils
                        .unBoxing(cursor.getString(mMessageContentColumnIndex));
                String content = normalMessage.mContent;
                String helpStr = content;
                if (user.mUid == HELP_UID) {
                    int index = content.indexOf("http://");
                    if (index > 0) {
                        content = content.substring(0, index - 1);
                    }
                }
                SpannableString contentString = new SpannableString(content);
                contentString.setSpan(new ForegroundColorSpan(mMsgTextColor), 0, content.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(contentString);

                if (user.mUid == HELP_UID) {
                    int index = helpStr.indexOf("http://");
                    if (index > 0) {
                        ssb.append("\n");
                        final String url = helpStr.substring(index);
                        String helpText = getString(R.string.help_detail);
                        SpannableString helpString = new SpannableString(helpText);
                        helpString.setSpan(
                                new ClickableSpan() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // Opens the URL in the in-app browser with the app name as
                                        // title, after checking that the fragment is still
                                        // attached and the network is up.
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                                                startActivity(BrowserActivity.buildIntent(
                                                        getActivity(),
                                                        url,
                                                        getText(R.string.app_name).toString(),
                                                        null));
                                            } else {
                                                Toast.makeText(
                                                        getActivity(),
                                                        R.string.errcode_network_unavailable,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }, 0, helpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The label gets the link color and an underline, so it reads as a link.
                        helpString.setSpan(new ForegroundColorSpan(mLinkTextColor), 0,
                                helpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helpString.setSpan(new UnderlineSpan(), 0, helpText.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(helpString);
                    }
                }
            } else if (messageType == 1 || messageType == 2) {
                // Gift notices show no nick line; the template text is the whole message.
                holder.mNickTextView.setVisibility(View.GONE);
                final ChatMessageReceivedGift receivedGiftMessage = GiftChatMessageBoxingUtils
                        .unBoxing(cursor.getString(mMessageContentColumnIndex));
                ssb.clear();

                // build gift info
                mGiftInfo.delete(0, mGiftInfo.length());
                // Joins the gifts with commas, each written as quantity, unit and name run
                // together; two gifts give "AAA,BBB" where each part is one such triple.
                for (Gift gift : receivedGiftMessage.giftList) {
                    if (mGiftInfo.length() != 0) {
                        mGiftInfo.append(",");
                    }
                    mGiftInfo.append(gift.quantity + gift.unit + gift.name);
                }
                
                String content;
                // The template is picked by the decoded message's own mType, not by the row's
                // MessageType column; only 2 uses the super-gift template with the give message.
                if (receivedGiftMessage.mType == 2) {
                    content = String.format(mSuperGiftFormat, 
                            receivedGiftMessage.roomName, 
                            mGiftInfo,
                            receivedGiftMessage.giveMessage);
                } else {
                    content = String.format(mGiftFormat, 
                            receivedGiftMessage.roomName, 
                            mGiftInfo);
                }
                
                SpannableString contentString = new SpannableString(content);
                contentString.setSpan(new ForegroundColorSpan(mMsgTextColor), 0, content.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(contentString);
            }
            // LinkMovementMethod is needed for the ClickableSpan help label to receive taps;
            // without it, the label would only be styled text.
            holder.mMessageTextView.setLinksClickable(true);
            holder.mMessageTextView.setText(ssb);
            holder.mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * The user's own avatar opens their profile in KTVMainActivity; any other avatar opens
         * UserProfileActivity for that User.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.user_photo: {
                    MobclickAgent.onEvent(getActivity(), "INDEX_CHAT_CLICKIMAGE");
                    final User user = (User) view.getTag();
                    if (GlobalModel.getInst().isMyUid(user.mUid)) {
                        startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
                    } else {
                        startActivity(UserProfileActivity.buildIntent(getActivity(),
                                user));
                    }
                }
                    break;
            }
        }
    }

    /**
     * Span that opens a user's profile when tapped and draws its text in the given color, without
     * an underline.
     */
    class UserNameClickableSpan extends ClickableSpan {

        private User mUser;
        private int mTextColor;

        public UserNameClickableSpan(User user, int textColor) {
            mUser = user;
            mTextColor = textColor;
        }

        @Override
        public void onClick(View widget) {
            // A null user makes the tap do nothing.
            if (mUser != null) {
                if (GlobalModel.getInst().isMyUid(mUser.mUid)) {
                    startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
                } else {
                    startActivity(UserProfileActivity.buildIntent(getActivity(),
                            mUser));
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(mTextColor);
        }
    }

    /**
     * Any exception from show() is caught and dropped, so a dialog that cannot be shown does not
     * crash the send.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses only when showing, and drops any exception, so onDestroy and the send callback can
     * both call this without checking first.
     */
    protected void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}
