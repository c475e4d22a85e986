/*
 * Registers a member card through "/registermembercard" with a mobile number, name, sex code,
 * birthday string and auth code. The five values are fixed at construction and copied into the
 * base parameters. The response constructor reads a "membercard" object only when the inherited
 * status is 0.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.MemberCard;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMemberCardAPI extends KTVServerAPI {
	public static final String RELATIVE_URL = "/registermembercard";

	private final String mMobile;
	private final String mName;
	private final int mSex;
	private final String mBirthday;
	private final String mAuthcode;

	public RegisterMemberCardAPI(final String mobile,
	        final String name,
	        final int sex,
	        final String birthday,
	        final String authcode) {
		super(RELATIVE_URL);
		mMobile = mobile;
		mName = name;
		mSex = sex;
		mBirthday = birthday;
		mAuthcode = authcode;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("mobile", mMobile);
		ret.put("name", mName);
		// Sex goes as decimal text, so 1 becomes "1"; the birthday is sent exactly as the caller
		// formatted it.
		ret.put("sex", Integer.toString(mSex));
		ret.put("birthday", mBirthday);
		ret.put("authcode", mAuthcode);
		return ret;
	}

	@Override
	public RegisterMemberCardAPIResponse parseResponse(final JSONObject json) {
		RegisterMemberCardAPIResponse ret = null;
		try {
			ret = new RegisterMemberCardAPIResponse(json);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int isCookiedRequired() {
		return 2;
	}

	@Override
	public int getHttpRequestType() {
		return 2;
	}

	public class RegisterMemberCardAPIResponse extends BasicResponse {

		public final MemberCard mMemberCard;

		public RegisterMemberCardAPIResponse(final JSONObject json) throws JSONException {
			super(json);
			// status is the inherited field, read after super(json) has run. When it is 0, a
			// missing "membercard" throws and parseResponse returns null. Any other status leaves
			// mMemberCard null without reading the key, so callers must handle null in both paths.
			if (status == 0) {
				final JSONObject memberCard = json.getJSONObject("membercard");
				mMemberCard = new MemberCard(memberCard);
			} else {
				mMemberCard = null;
			}
		}

	}
}
