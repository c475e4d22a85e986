/*
 * A dialog-style activity that asks whether to switch the current KTV to a given one, identified
 * by id and name from intent extras. startChangeKtvDialog writes those extras, and onCreate reads
 * them to set the title and message. "Change" stores the KTV as the closest one in GlobalModel and
 * resets a stored tip time to 0. "Cancel" saves the current time under the same preference key.
 * Both buttons close the dialog.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.uicomp.widget.dialogactivity.DialogActivity;

public class ChangeKtvDialogActivity extends DialogActivity {

    /**
     * Extra keys written by startChangeKtvDialog and read back in onCreate.
     */
    private static final String INTENT_EXTRA_TITLE = "change_ktv_dialog_title";
    private static final String INTENT_EXTRA_MESSAGE = "change_ktv_dialog_message";
    private static final String INTENT_EXTRA_KTV_ID = "change_ktv_id";
    private static final String INTENT_EXTRA_KTV_NAME = "change_ktv_name";

    private int mKtvId;
    private String mKtvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Title is a string resource id, and a built-in title resource is used when the extra is
        // absent.
        int titleid = intent.getIntExtra(INTENT_EXTRA_TITLE, R.string.scan_ktv_changed_dialog_title);
        String message = intent.getStringExtra(INTENT_EXTRA_MESSAGE);
        mKtvId = intent.getIntExtra(INTENT_EXTRA_KTV_ID, 0);
        mKtvName = intent.getStringExtra(INTENT_EXTRA_KTV_NAME);
        setTitle(titleid);
        // An empty or null message leaves the dialog's default message in place.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }

        // An id of 0, which is also the default when the extra is missing, makes the dialog
        // finish.
        if (mKtvId == 0) {
            finish();
        }

        setPositiveButton(R.string.dialog_change, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing the new KTV sets the tip time to 0, then builds a KTVInfo with an empty
                // city and makes it the closest KTV.
                SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
                editor.putLong("closest_ktv_changed_tip_time", 0);
                editor.commit();

                KTVInfo ktv = new KTVInfo();
                ktv.setKtvId(mKtvId);
                ktv.setKtvName(mKtvName);
                ktv.setKtvCity("");

                GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(ktv);

                finish();
            }
        });

        setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
                // Declining records the current time in milliseconds under the same key.
                editor.putLong("closest_ktv_changed_tip_time",
                        System.currentTimeMillis());
                editor.commit();

                finish();
            }
        });
    }

    /**
     * 启动更改ktv提示对话框
     * @param context
     * @param titleid
     * @param message 为空，使用默认
     * @param ktvid
     * @param ktvName
     */
    public static void startChangeKtvDialog(Context context, int titleid, String message, int ktvid,
            String ktvName) {
        // Sends every argument as an extra, including a null message, which onCreate then treats
        // as unset.
        Intent intent = new Intent(context, ChangeKtvDialogActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, titleid);
        intent.putExtra(INTENT_EXTRA_MESSAGE, message);
        intent.putExtra(INTENT_EXTRA_KTV_ID, ktvid);
        intent.putExtra(INTENT_EXTRA_KTV_NAME, ktvName);
        context.startActivity(intent);
    }
}
