/*
 * Callback that reports a list's empty state with a code and message.
 */
package com.mirero.app.ktv.fragments;

import android.text.SpannableStringBuilder;

public interface OnEmtpyViewListener{
	void onEmptyView(int code, String info, SpannableStringBuilder builder);
}
