/*
 * Concrete award model for the member card list that ties the award base to the AwardMembercard
 * DAO, AwardMembercardAPI and its AwardAPIResponse. newAPIInstance wraps the request parameters in
 * the API, getAPIResponse takes the rows from the response's mList, and getProviderResponse
 * creates the Response type this model reports.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.AwardMembercard;
import com.mirero.app.ktv.model.net.AwardMembercardAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class AwardMembercardModel extends
		AbstractAwardModel<AwardMembercard, AwardMembercardAPI, AwardMembercardAPI.AwardAPIResponse> {

	/**
	 * default url of Award Membercard API
	 */
	public static final String sDefaultUrl = "awardmembercard";

	public AwardMembercardModel(Context context, SQLiteDatabase sqliteDatabase, AbstractDaoMaster daoMaster) {
		super(context, sqliteDatabase, daoMaster);
	}

	@Override
	protected ModelResponse getProviderResponse() {
		return new Response();
	}

	@Override
	protected Class<AwardMembercard> getDAOModelClassName() {
		return AwardMembercard.class;
	}

	@Override
	protected AwardMembercardAPI newAPIInstance(Map<String, Object> paramMap) {
		return new AwardMembercardAPI(paramMap);
	}

	@Override
	protected List<AwardMembercard> getAPIResponse(AwardMembercardAPI.AwardAPIResponse response) {
		return response.mList;
	}

	/**
	 * Empty subclass that gives this model its own response type, distinct from the
	 * none-membercard model's Response.
	 */
	public class Response extends ModelResponse{

	}
}
