/*
 * Base for KTV room history list models that adds the room history columns and a five-minute cache
 * lifetime to the generic list model.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.model.columns.KTVRoomHistoryColumns;
import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.net.http.BasicResponse;

import de.greenrobot.dao.AbstractDaoMaster;

public abstract class AbstractKTVRoomHistoryListModel<Model, Api extends KTVServerAPI, Response extends BasicResponse> 
    extends ListAbstractModel<Model, Api, Response> implements KTVRoomHistoryColumns {

	public static final String VCOLUMN_USER_ID = "uid";
	
	
	/**
	 * 5 * 60 * 1000 ms is 300,000 ms; every subclass gets this from getCacheExpiredTime unless it
	 * overrides that method.
	 */
	public static final long sDefaultCacheExpiredTime = 5 * 60 * 1000;
	
	
	public AbstractKTVRoomHistoryListModel(Context context, SQLiteDatabase sqliteDatabase,
			AbstractDaoMaster daoMaster){
		super(context, sqliteDatabase, daoMaster);
	}
	@Override
	protected long getCacheExpiredTime() {
		return sDefaultCacheExpiredTime;
	}

	
}
