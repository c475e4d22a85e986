/*
 * Base for award list models: it fixes the award column set read from the local cache and a
 * one-hour cache lifetime, while subclasses supply the DAO class, the API and the response
 * mapping.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.model.columns.AwardColumns;
import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.net.http.BasicResponse;

import de.greenrobot.dao.AbstractDaoMaster;

public abstract class AbstractAwardModel<Model, Api extends KTVServerAPI, Response extends BasicResponse> 
    extends ListAbstractModel<Model, Api, Response> implements AwardColumns{
	
	public static final String VCOLUMN_UID = "uid";
	public static final String VCOLUMN_TYPE = "type";

	
	/**
	 * Column order here defines the index constants below, with _id at 0 and CreateTime at 10; any
	 * cursor read that uses those constants relies on the two staying aligned.
	 */
	public static final String[] PROJECTIONS = new String[]{
		"_id",
		"Name",
		"Num",
		"Source",
		"Expiry",
		"Expirystatus",
		"Pic",
		"AwardKey",
		"Importable",
		"Url",
		"CreateTime"
	};
	
	public static final int mNameColumnIndex = 1;
	public static final int mNumColumnIndex = 2;
	public static final int mSourceColumnIndex = 3;
	public static final int mExpiryColumnIndex = 4;
	public static final int mExpiryStatusColumnIndex = 5;
	public static final int mPicColumnIndex = 6;
	public static final int mAwardKeyColumnIndex = 7;
	public static final int mImportableColumnIndex = 8;
	public static final int mUrlColumnIndex = 9;
	public static final int mCreateTimeColumnIndex = 10;

	/**
	 * 60 * 60 * 1000 ms is 3,600,000 ms, one hour, returned by getCacheExpiredTime for every award
	 * model.
	 */
	public static final long sDefaultCacheExpiredTime = 60 * 60 * 1000;
	
	public AbstractAwardModel(Context context, SQLiteDatabase sqliteDatabase,
			AbstractDaoMaster daoMaster) {
		super(context, sqliteDatabase, daoMaster);
	}
	
	@Override
	protected long getCacheExpiredTime() {
		return sDefaultCacheExpiredTime;
	}

}
