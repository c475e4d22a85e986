/*
 * Shows a dialog that offers to call a fixed hotline number through a dial intent, with a cancel
 * button that just dismisses it.
 */
package com.mirero.app.ktv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mirero.app.ktv.R;
import com.mirero.sdk.utils.IntentUtils;

public class HotlineDialogUtils {

	public static void recordOrderHotlineDailog(final Activity context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.record_order); 
		builder.setMessage(R.string.record_order_msg); 
		builder.setPositiveButton(R.string.record_order_dialog_call_btn, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton){
				// Builds a dial intent for the hotline number and starts it through
				// IntentUtils.startIntentSafe.
				IntentUtils.startIntentSafe(context, IntentUtils.getDialItent("4000000000"), 0);
			}
		});

		builder.setNegativeButton(R.string.assist_share_button_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton){
				dialog.cancel();
			}

		});
		// The builder uses the Activity passed in as its context.
		builder .create().show();
	}
}
