/*
 * Caches a user's pawn statistics (pawn, win, loss and draw counts and remaining lottery times) as
 * one MyPawn row per user through DetailAbstractModel. It supplies the GetMyPawnAPI request and
 * the mapping of its response into a MyPawn stamped with the current time. It also supplies the
 * UserId column and value used to match an existing row, plus insert and update steps, with a
 * five-minute expiry and a limit of 500.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.MyPawn;
import com.mirero.app.ktv.model.columns.MyPawnColumns;
import com.mirero.app.ktv.model.net.GetMyPawnAPI;
import com.mirero.sdk.model.DetailAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;

import java.util.Map;

public class MyPawnModel extends DetailAbstractModel<MyPawn,GetMyPawnAPI,GetMyPawnAPI.GetMyPawnAPIResponse> implements MyPawnColumns {

	/**
	 * 1000 * 60 * 5 = 300000 milliseconds, i.e. five minutes.
	 */
	public static final long sDefaultCacheExpiredTime = 1000 * 60 * 5 ;
	
	public static final String sDefaultUrl = "pawncnt";
	
	/**
	 * The column index constants below point into this array, e.g. index 2 is "PawnCount" and
	 * index 6 is "LotteryRemaintimes".
	 */
	public static final String[] PROJECTIONS = {"_id","UserId","PawnCount","WinCount","LoseCount","DrawCount","LotteryRemaintimes","HitCount","CreateTime"};
	
	public static final int mUserIdColumnIndex = 1;
	public static final int mMyPawnCountColumnIndex = 2;
	public static final int mWinCountColumnIndex = 3;
	public static final int mLoseCountColumnIndex = 4;
	public static final int mDrawCountColumnIndex = 5;
	public static final int mLotteryRemainTimes = 6;

	
	public static final String VCOLUMN_USER_ID = "uid";
	
	public MyPawnModel(Context context, SQLiteDatabase database,AbstractDaoMaster daoMaster) {
		super(context,database, daoMaster);
	}

	public class Response extends ModelResponse {
	}
	
	@Override
	protected String getDistinctColumnName() {
		return "UserId";
	}

	@Override
	protected String getModelDistinctValue(MyPawn detail) {
		// The user id must be set; a null id would throw here.
		return detail.getUserId().toString();
	}

	@Override
	protected void insertModel(AbstractDao<MyPawn, Long> dao, MyPawn detail) {
		// A single-element array, so the row is inserted inside one transaction.
		dao.insertInTx(new MyPawn[]{ detail });
		
	}

	@Override
	protected void updateModel(AbstractDao<MyPawn, Long> dao, MyPawn detail,
			long id) {
		// Setting the existing row's id makes update overwrite that row instead of targeting a new
		// one.
		detail.setId(id);
		dao.update(detail);
	}

	@Override
	protected Class<MyPawn> getDAOModelClassName() {
		return MyPawn.class;
	}

	@Override
	protected GetMyPawnAPI newAPIInstance(Map<String, Object> parameters) {
		return new GetMyPawnAPI(parameters);
	}

	@Override
	protected ModelResponse getProviderResponse() {
		return new Response();
	}

	@Override
	protected long getCacheMaximumCount() {
		return 500;
	}

	@Override
	protected long getCacheExpiredTime() {
		return sDefaultCacheExpiredTime;
	}

	@Override
	protected MyPawn getAPIResponse(GetMyPawnAPI.GetMyPawnAPIResponse response) {
		MyPawn pc = new MyPawn();
		pc.setUserId(response.mUid);
		pc.setPawnCount(response.mMyPawnCount);
		pc.setWinCount(response.mWinCount);
		pc.setLoseCount(response.mLoseCount);
		pc.setDrawCount(response.mDrawCount);
		pc.setLotteryRemaintimes(response.mLotteryRemaintimes);
		pc.setCreateTime(System.currentTimeMillis());
		return pc;
	}

}
