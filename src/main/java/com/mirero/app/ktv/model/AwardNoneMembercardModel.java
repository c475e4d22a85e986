/*
 * Concrete award model for the none-membercard list that ties the award base to the
 * AwardNoneMembercard DAO, AwardNoneMembercardAPI and its AwardAPIResponse. newAPIInstance wraps
 * the request parameters in the API, getAPIResponse takes the rows from the response's mList, and
 * getProviderResponse creates the Response type this model reports.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.AwardNoneMembercard;
import com.mirero.app.ktv.model.net.AwardNoneMembercardAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class AwardNoneMembercardModel extends
		AbstractAwardModel<AwardNoneMembercard, AwardNoneMembercardAPI, AwardNoneMembercardAPI.AwardAPIResponse> {

	/**
	 * default url of Award None-Membercard API
	 */
	public static final String sDefaultUrl = "awardnonemembercard";

	public AwardNoneMembercardModel(Context context, SQLiteDatabase sqliteDatabase, AbstractDaoMaster daoMaster) {
		super(context, sqliteDatabase, daoMaster);
	}

	@Override
	protected ModelResponse getProviderResponse() {
		return new Response();
	}

	@Override
	protected Class<AwardNoneMembercard> getDAOModelClassName() {
		return AwardNoneMembercard.class;
	}

	@Override
	protected AwardNoneMembercardAPI newAPIInstance(Map<String, Object> paramMap) {
		return new AwardNoneMembercardAPI(paramMap);
	}

	@Override
	protected List<AwardNoneMembercard> getAPIResponse(AwardNoneMembercardAPI.AwardAPIResponse response) {
		return response.mList;
	}

	/**
	 * Empty subclass that gives this model its own response type, distinct from the membercard
	 * model's Response.
	 */
	public class Response extends ModelResponse{

	}
}
