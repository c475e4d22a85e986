/*
 * Wires the room top bar buttons and the advertisement banner that already live in the host
 * activity's window, and sends each button to login, check-in or the matching room screen.
 * onCreateView looks up these views in the activity's decor view and returns null, so the fragment
 * adds no view of its own and needs a host layout that holds those IDs. onResume refreshes the
 * check-in label and fills the banner from the first ad for mAdvertisPosition. It stores the ad
 * URL in the shown view's tag, and onClick reads it from there. Logins started here come back
 * through onActivityResult, which continues to check-in.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.app.ktv.CheckInActivity;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.MainKTVMessageActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.KTVRemoteActivity;
import com.mirero.app.ktv.assist.KTVSelectSongHomeActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.widget.iconview.IconCompoundButton;
import com.mirero.uicomp.widget.squareimage.RectangleImage;

import java.util.List;

public class RoomTopBarFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code for OAuthActivity; onActivityResult reacts only to this code together with
	 * RESULT_OK.
	 */
	private static final int INTENT_REQUEST_CODE_LOGIN = 456;
	
	private RelativeLayout mAdvertiseLayout;
	private TextView mAdvertiseTextView;
	private RectangleImage mAdvertiseImageView;
	/**
	 * Set through setNeedAdvertise before onResume; when false, onResume never fills or shows the
	 * banner.
	 */
	private boolean isNeedAdvertise = true;
	/**
	 * Ad slot passed to KtvAdvertiseModel both to fetch ads and to close them; it is public so the
	 * host can pick another slot before onResume.
	 */
	public int mAdvertisPosition = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		View v = getActivity().getWindow().getDecorView();
		
		v.findViewById(R.id.btn_select_song).setOnClickListener(this);
		v.findViewById(R.id.btn_remote).setOnClickListener(this);
		v.findViewById(R.id.btn_chat_room).setOnClickListener(this);
		
		mCheckInRoomButton = (IconCompoundButton)v.findViewById(R.id.btn_checkin);
		mCheckInRoomButton.setOnClickListener(this);

		mAdvertiseImageView = (RectangleImage) v.findViewById(R.id.iv_advertise_image_view);
		mAdvertiseImageView.setOnClickListener(this);
		
		mAdvertiseTextView = (TextView) v.findViewById(R.id.tv_advertise_text_view);
		mAdvertiseTextView.setOnClickListener(this);
		v.findViewById(R.id.advertise_close).setOnClickListener(this);
		
		mAdvertiseLayout = (RelativeLayout) v.findViewById(R.id.advertise_header);
		// When the arguments built by setBundle ask for room detail, the whole top bar row is
		// hidden, though its listeners are still set.
		final Bundle args = getArguments();
		if (args != null) {
			final boolean isRoomDetail = args.getBoolean(EXTRA_ROOM_DETAIL);
			if (isRoomDetail) {
				v.findViewById(R.id.ll_room_top_bar).setVisibility(View.GONE);
			}
		}

		// Initial label from the current room model; onResume recomputes it from other state.
		switchCheckInRoomState(GlobalModel.getInst().mCurrentKTVRoomModel.isSwitchRoom());
		// Returning null leaves the fragment without a view; every widget it drives belongs to the
		// activity.
		return null;
	}

	private static final String EXTRA_ROOM_DETAIL = "room_detail";
	public static Bundle setBundle(boolean isRoomDetail) {
		final Bundle args = new Bundle();
		args.putBoolean(EXTRA_ROOM_DETAIL, isRoomDetail);
		return args;
	}
	private IconCompoundButton mCheckInRoomButton;

	/**
	 * Must run after onCreateView, because mCheckInRoomButton is only assigned there.
	 */
	public void switchCheckInRoomState(boolean isCheckIn) {
		if (isCheckIn) {
			mCheckInRoomButton.setText(R.string.change_room_confirm);
		} else {
			mCheckInRoomButton.setText(R.string.checkin);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of the three login-gated buttons ends up here after a successful login, and each
		// continues to check-in rather than to the screen that was tapped.
		if (resultCode == Activity.RESULT_OK && requestCode == INTENT_REQUEST_CODE_LOGIN) {
			startActivity(CheckInActivity.buildIntent(KTVApplication.getInst()));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.advertise_close:
				mAdvertiseLayout.setVisibility(View.GONE);
				KtvAdvertiseModel.closeAdvertisedByPosition(getActivity(), mAdvertisPosition);
				break;
				
			case R.id.iv_advertise_image_view:
			case R.id.tv_advertise_text_view:
				// The tag is the ad URL set in onResume; an untagged view gives null, which
				// TextUtils.isEmpty treats as empty, so no browser opens.
				Object tag = view.getTag();
				String advertiseUrl = (String) tag;
				if (!TextUtils.isEmpty(advertiseUrl)) {
					mAdvertiseLayout.setVisibility(View.GONE);
					Intent browserIntent = BrowserActivity.buildIntent(getActivity(), advertiseUrl,
							getText(R.string.assist_setting_help_title).toString(), null);
					IntentUtils.startIntentSafe(getActivity(), browserIntent, 0);
				}
				// Runs whether or not a URL was opened.
				KtvAdvertiseModel.closeAdvertisedByPosition(getActivity(), mAdvertisPosition);
				break;
				
			case R.id.btn_select_song: {
				if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
					startActivityForResult(new Intent(getActivity(), OAuthActivity.class), INTENT_REQUEST_CODE_LOGIN);
				} else {
					// An empty check-in password sends the user to check-in first; song selection
					// opens only when a password is stored.
					if (TextUtils.isEmpty(GlobalModel.getInst().getKTVRoomCheckInPasswd())) {
						startActivity(CheckInActivity.buildIntent(KTVApplication.getInst()));
					} else {
						startActivity(KTVSelectSongHomeActivity.buildIntent(KTVApplication.getInst()));
					}
				}
			} break;
			case R.id.btn_remote:
				if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
					startActivityForResult(new Intent(getActivity(), OAuthActivity.class), INTENT_REQUEST_CODE_LOGIN);
				} else {
					if (TextUtils.isEmpty(GlobalModel.getInst().getKTVRoomCheckInPasswd())) {
						startActivity(CheckInActivity.buildIntent(KTVApplication.getInst()));
					} else {
						startActivity(new Intent(KTVApplication.getInst(), KTVRemoteActivity.class));
					}
				}
				break;

			case R.id.btn_chat_room: {
				startActivity(new Intent(KTVApplication.getInst(), MainKTVMessageActivity.class));
			} break;
			case R.id.btn_checkin:
				if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
					startActivityForResult(new Intent(getActivity(), OAuthActivity.class), INTENT_REQUEST_CODE_LOGIN);
				} else {
					startActivity(CheckInActivity.buildIntent(KTVApplication.getInst()));
				}
				break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shows the change-room label only when the room model reports being in a KTV and a
		// check-in password is stored; this overrides whatever switchCheckInRoomState set.
		if (GlobalModel.getInst().mCurrentKTVRoomModel.isInKtv() && !TextUtils.isEmpty(GlobalModel.getInst().getKTVRoomCheckInPasswd())) {
			mCheckInRoomButton.setText(R.string.change_room_confirm);
		} else {
			mCheckInRoomButton.setText(R.string.checkin);
		}
		List<KtvAdvertise> advertiseList = KtvAdvertiseModel.getAdvertiseListByPosition(getActivity(), mAdvertisPosition);
		// Only the first ad for the slot is used; a null or empty list, or an ad whose isClosed is
		// not 0, leaves the banner's visibility untouched.
		if (isNeedAdvertise && advertiseList != null && !advertiseList.isEmpty()) {
			KtvAdvertise advertise = advertiseList.get(0);
			if (advertise.getIsClosed().intValue() == 0) {
				// The banner becomes visible before the type is checked, so a type other than 1
				// (text) or 2 (image) shows the layout with its children unchanged.
				mAdvertiseLayout.setVisibility(View.VISIBLE);
				//文字
				if (1 == advertise.getAdvertiseType().intValue()) {
					mAdvertiseTextView.setVisibility(View.VISIBLE);
					mAdvertiseImageView.setVisibility(View.GONE);
					mAdvertiseTextView.setTag(advertise.getUrl());
					mAdvertiseTextView.setText(advertise.getDescription());
				//图片
				} else if (2 == advertise.getAdvertiseType().intValue()) {
					mAdvertiseTextView.setVisibility(View.GONE);
					mAdvertiseImageView.setVisibility(View.VISIBLE);
					mAdvertiseImageView.setTag(advertise.getUrl());
					// The image URL goes through UrlHelper.getKTVPhotoUrl before ImageLoader loads
					// it with the shared advertise display options.
					ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(advertise.getImageUrl(), 4), mAdvertiseImageView, GlobalModel.getInst().mAdvertiseDisplayOptions);
				}
			}
		}
	}
	
	public void setNeedAdvertise(boolean isNeedAdvertise) {
		this.isNeedAdvertise = isNeedAdvertise;
	}
}
