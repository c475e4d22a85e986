/*
 * Compose screen that posts a short chat message to the user's closest KTV. init wires the back
 * and send buttons and a text watcher that keeps a remaining-character counter against a 140
 * limit. The send button passes the typed text to sendMessage, which posts it through
 * PublishChatAPI. On success the screen returns RESULT_OK and closes; on failure it stays open
 * with a toast. Analytics sessions and button events are reported along the way.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.PublishChatAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

public class SendMessageActivity extends Activity implements View.OnClickListener
{
    /**
     * Used only for the counter. Input is not cut off, so 150 typed characters show a remaining
     * count of -10 and are still sent.
     */
    private static final int DEFAULT_MAX_LENGTH = 140;
    private EditText content;
    /**
     * Resource format string that must take one integer argument, the remaining count.
     */
    private String format;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView contentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message_layout);
        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with onPause so the analytics library can measure how long this screen stays in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init()
    {
        format = getString(R.string.content_remain_count);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        rightBtn.setImageResource(R.drawable.title_send);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.say_something);
        contentNum = (TextView) findViewById(R.id.content_edit_number);
        // Shows the full 140 before anything is typed, since the watcher fires only on changes.
        contentNum.setText(String.format(format, DEFAULT_MAX_LENGTH));
        content = (EditText) findViewById(R.id.content_edit);
        content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s,int start,int before,int count){ }

            public void beforeTextChanged(CharSequence s,int start,int count,int after){ }

            public void afterTextChanged(Editable s)
            {
                // Recomputed after every edit; for example, 20 characters give 140 - 20 = 120.
                String string = String.format(format, DEFAULT_MAX_LENGTH - s.length());
                contentNum.setText(string);
            }
        });
    }

    private void sendMessage(String msg)
    {
        // The KTV id is read from the closest-KTV model at the moment of sending, not when the
        // screen opened.
        PublishChatAPI api = new PublishChatAPI(msg, GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId());
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response)
            {
                int status = response.status;
                if(status == 0){
                    // RESULT_OK tells the caller a message was posted.
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(SendMessageActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                }else{
                    // On failure the screen stays open with the text intact, so the user can try
                    // again.
                    Toast.makeText(SendMessageActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        WandaRestClient.execute(api);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_btn:
                MobclickAgent.onEvent(this, "INDEX_CHAT_SAYSTH_BACK");
                SendMessageActivity.this.finish();
                break;
            case R.id.right_btn:
                MobclickAgent.onEvent(this, "INDEX_CHAT_SAYSTH_POST");
                // The text is sent as typed, including when it is empty, and each tap starts its
                // own request.
                String msg = content.getText().toString();
                sendMessage(msg);
                break;
        }
    }
}
