/*
 * Base for song list models that adds a five-minute cache lifetime on top of SongListModel and
 * inherits the rest of its list behaviour.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.sdk.net.http.BasicResponse;

import de.greenrobot.dao.AbstractDaoMaster;

public abstract class AbstractSongListModel<Model, Api extends KTVServerAPI, Response2 extends BasicResponse> 
	extends SongListModel<Model, Api, Response2>{
	
	
	public static final String VCOLUMN_USER_ID = "uid";
	public static final String VCOLUMN_QUERY_ORDER = "order";
	
	/**
	 * 5 * 60 * 1000 ms is 300,000 ms, returned by getCacheExpiredTime.
	 */
	public static final long sDefaultCacheExpiredTime = 5 * 60 * 1000;
	
	
	public AbstractSongListModel(Context context, SQLiteDatabase sqliteDatabase,
			AbstractDaoMaster daoMaster){
		super(context, sqliteDatabase, daoMaster);
	}
	
	@Override
	protected long getCacheExpiredTime() {
		return sDefaultCacheExpiredTime;
	}

}
