/*
 * Base for profile detail models that gives the generic detail model a five-minute cache lifetime,
 * UserId as its distinct column and a cache maximum count of 500.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.model.columns.ProfileDetailColumns;
import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.sdk.model.DetailAbstractModel;
import com.mirero.sdk.net.http.BasicResponse;

import de.greenrobot.dao.AbstractDaoMaster;

public abstract class AbstractProfileModel<Model, Api extends KTVServerAPI, Response extends BasicResponse> 
    extends DetailAbstractModel<Model, Api, Response> implements ProfileDetailColumns {
	
	public static final String VCOLUMN_USER_ID = "uid";
	
	
	/**
	 * 5 * 60 * 1000 ms is 300,000 ms, returned by getCacheExpiredTime.
	 */
	public static final long sDefaultCacheExpiredTime = 5 * 60 * 1000;
	
	
	public AbstractProfileModel(Context context, SQLiteDatabase sqliteDatabase,
			AbstractDaoMaster daoMaster){
		super(context, sqliteDatabase, daoMaster);
	}
	@Override
	protected long getCacheExpiredTime() {
		return sDefaultCacheExpiredTime;
	}

	/**
	 * The value is used as a column name, so it must match the profile column exactly, including
	 * case.
	 */
	@Override
	protected String getDistinctColumnName() {
		return "UserId";
	}
    
    @Override
    protected long getCacheMaximumCount() {
        return 500;
    }
}
