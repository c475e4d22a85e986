/*
 * Shows one gift order taken from the EXTRA_GIFT_HISTORY extra: the sender header, the gift list
 * fetched with OrderDetailAPI and, for type 1 with status 0, receive and reject buttons. While
 * that case is shown, the back key is swallowed and the sender header is not clickable. Both
 * buttons send OperateGiftAPI. showGift then drops the order from GlobalModel's mCheckGiftQueue
 * and opens the next queued order, so queued gifts are shown one after another before this screen
 * finishes with a result.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.model.GiftHistory;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.OperateGiftAPI;
import com.mirero.app.ktv.model.net.OrderDetailAPI;
import com.mirero.app.ktv.widget.GiftsViewGroup;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

import java.util.List;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

    GiftsViewGroup mGiftsView;
    ImageView mGiftImage;
    GiftHistory mGiftHistory;
    Button mReceive;
    Button mReject;

    /**
     * Key for the GiftHistory extra. onCreate reads fields of the extra directly, so every launch
     * must supply it.
     */
    public static final String EXTRA_GIFT_HISTORY = "gift_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        
        mGiftHistory = (GiftHistory) getIntent().getSerializableExtra(EXTRA_GIFT_HISTORY);

        mGiftsView = (GiftsViewGroup) findViewById(R.id.gifts_view);

        mReceive = (Button)findViewById(R.id.receive);
        mReject = (Button)findViewById(R.id.reject);
        mReceive.setOnClickListener(this);
        mReject.setOnClickListener(this);


        // Only type 1 with status 0 shows the receive and reject bar. The same pair of conditions
        // blocks back in onKeyDown.
        if(mGiftHistory.type == 1 && mGiftHistory.status == 0){
            findViewById(R.id.bottom_btn_bar).setVisibility(View.VISIBLE);
        }

        initSender();
        
        loadGiftInfo(mGiftHistory.giftOrderId);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while the order shows its receive and reject bar.
        if (keyCode == KeyEvent.KEYCODE_BACK && mGiftHistory.type == 1
                && mGiftHistory.status == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the sender's profile and finishes this screen. initSender sets this listener only
        // outside the type 1, status 0 case.
        case R.id.sender_info_layout:
            MobclickAgent.onEvent(this, "MYGIFT_GIFTRECORD_CLICKIMAGE");
            startActivity(UserProfileActivity.buildIntent(this, mGiftHistory.user));
            finish();
            break;
        case R.id.receive:
            MobclickAgent.onEvent(this, "RECEIVEGIFT_DETAIL_ACCEPT");
            // Receive waits for the server: showGift, RESULT_OK and finish run in the callback,
            // and only on success.
            operateGift(0, "");
            break;
        case R.id.reject:
            MobclickAgent.onEvent(this, "RECEIVEGIFT_DETAIL_REFUSE");
            // Reject does not wait for the response. The next queued gift is opened and this
            // screen finishes right away, while the request's callback may still show a toast.
            operateGift(1, "");
            showGift();
            setResult(RESULT_CANCELED);
            finish();
            break;

        default:
            break;
        }
    }

    private void initSender(){
        // Without a sender user, the whole header keeps what the layout defines.
        if(mGiftHistory.user != null){

            // The header opens the profile unless the order is type 1 with status 0, which is the
            // case handled by the buttons.
            if(mGiftHistory.status != 0 || mGiftHistory.type == 0){
                View infoLayout = findViewById(R.id.sender_info_layout);
                infoLayout.setOnClickListener(this);
            }
            ImageView photo = (ImageView)findViewById(R.id.photo);
            ImageLoader.getInstance().displayImage(
                    mGiftHistory.user.getSmallPicUri(), photo, GlobalModel.getInst().mDisplayOptions);

            UserNameTextView name = (UserNameTextView)findViewById(R.id.gift_sender_name);
            name.bindUser(mGiftHistory.user, GlobalModel.getInst().mLoginModel.getUid(), true, true);

            TextView words = (TextView)findViewById(R.id.gift_sender_words);

            ViewGroup layout = (ViewGroup)findViewById(R.id.order_sender_layout);
            // Type 0 shows a fixed recipient label on a transparent row without padding. Other
            // types show the sender's message in a chat bubble.
            if(mGiftHistory.type == 0){
                words.setText(R.string.recipient);
                layout.setPadding(0, 0, 0, 0);
                words.setTextColor(getResources().getColor(R.color.text_color_light));
                layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }else{
                words.setText(mGiftHistory.giveMessage);
                words.setTextColor(Color.BLACK);
                layout.setBackgroundResource(R.drawable.chat_bg);
            }
        }
    }

    /**
     * operation is 0 from the receive button and 1 from the reject button, and both callers pass
     * an empty opMessage.
     */
    private void operateGift(final int operation, String opMessage) {
        final OperateGiftAPI api = new OperateGiftAPI(mGiftHistory.giftOrderId, operation,
                opMessage);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (response.status == 0) {
                    if (operation == 0) {
                        // Toasts appear only while the window has focus.
                        if (hasWindowFocus()) {
                            Toast.makeText(getApplication(), R.string.operate_gift_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                        showGift();
                        setResult(RESULT_OK);
                        finish();
                    } else if (operation == 1) {
                        if (hasWindowFocus()) {
                            Toast.makeText(getApplication(), R.string.reject_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Any nonzero status shows the server message. After a receive, the screen
                    // then stays open.
                    if (hasWindowFocus()) {
                         Toast.makeText(getApplication(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        WandaRestClient.execute(api);
    }

    private void showGift() {
        // Works on the shared queue in GlobalModel directly, so a removal here is seen by every
        // other user of that list.
        List<GiftHistory> gifts = GlobalModel.getInst().mCheckGiftQueue;
        for (GiftHistory gift : gifts) {
            // Removes only the first entry with the same giftOrderId. break leaves the for-each
            // right after the removal, so the iterator is not used on the changed list.
            if (mGiftHistory.giftOrderId == gift.giftOrderId) {
                gifts.remove(gift);
                break;
            }
        }

        // The queue head is opened next. Example: a queue of [A, B] while A is showing removes A
        // and opens B. If this order was not queued, the head is opened anyway.
        if (gifts.size() > 0) {
            Intent i = new Intent();
            i.setClass(this, OrderDetailActivity.class);
            i.putExtra(EXTRA_GIFT_HISTORY, gifts.get(0));
            startActivity(i);
        }
    }

    private void loadGiftInfo(int order_no) {
        final OrderDetailAPI api = new OrderDetailAPI(order_no);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (response.status == 0) {
                    OrderDetailAPI.OrderDetailAPIResponse resp = (OrderDetailAPI.OrderDetailAPIResponse)response;
                    // A missing order or an empty gift list leaves the gifts view as laid out. A
                    // failed request shows the server message.
                    if(resp.order != null && !resp.order.giftList.isEmpty()) {
                        mGiftsView.setGifts(resp.order.giftList);
                    }
                } else {
                    Toast.makeText(OrderDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        WandaRestClient.execute(api);
    }
}
