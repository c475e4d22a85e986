/*
 * Shows a single message in the error layout. Callers build the fragment's arguments with
 * setEmptyText, and onCreateView reads the text back under EXTRA_TEXT_ID.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.app.ktv.R;

public class EmptyViewFragment extends ReentryFragment {

	public static final String EXTRA_TEXT_ID = "text_id";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View emptyLayout = inflater.inflate(R.layout.error_layout, null);
		TextView emptyTextView = (TextView) emptyLayout
				.findViewById(R.id.error_text);
		// Arguments must be set before the view is created; without them getArguments returns
		// null.
		emptyTextView.setText(getArguments().getString(EXTRA_TEXT_ID));
		return emptyLayout;
	}

	/**
	 * Returns a new Bundle for setArguments, holding the given text under EXTRA_TEXT_ID.
	 */
	public static Bundle setEmptyText(String text) {
		Bundle args = new Bundle();
		args.putString(EXTRA_TEXT_ID, text);
		return args;
	}

}
