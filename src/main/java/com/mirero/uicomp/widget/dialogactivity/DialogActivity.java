/*
 * onCreate inflates the alert_dialog layout and looks up the title, message and two buttons. Each
 * setter fills one of those views and makes it visible. The setters rely on onCreate having run,
 * since the fields are null until then.
 */
package com.mirero.uicomp.widget.dialogactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirero.uicomp.R;

/**
 * An activity shown as a dialog: title, message and up to two buttons, each hidden until set.
 */
public class DialogActivity extends Activity
{
    private TextView mTitle;
    private TextView mMessage;
    private Button mPositiveButton;
    private Button mNegativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        mTitle = (TextView) findViewById(R.id.alertTitle);
        mMessage = (TextView) findViewById(R.id.message);
        mPositiveButton = (Button) findViewById(R.id.btn_ok);
        mNegativeButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    public void setTitle(int titleId)
    {
        mTitle.setText(titleId);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message)
    {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener)
    {
        setButton(mPositiveButton, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener)
    {
        setButton(mNegativeButton, textId, listener);
    }

    /**
     * A later call replaces the button's text and listener, so the last call for each button wins.
     */
    private void setButton(Button button, int textId, View.OnClickListener listener)
    {
        button.setText(textId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
