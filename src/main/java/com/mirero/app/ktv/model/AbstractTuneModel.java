/*
 * Base for tune list models that adds the tune columns and a fixed projection to the generic list
 * model; it does not override the cache lifetime, so that comes from the base list model.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.model.columns.TuneColumns;
import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.net.http.BasicResponse;

import de.greenrobot.dao.AbstractDaoMaster;

public abstract class AbstractTuneModel<Model, Api extends KTVServerAPI, Response2 extends BasicResponse> 
    extends ListAbstractModel<Model, Api, Response2> implements TuneColumns {

	public static final String VCOLUMN_USER_ID = "uid";
	
	/**
	 * Positions into PROJECTIONS below: mSidColumnIndex 1 is SongId and mCreateTimeColumnIndex 7
	 * is CreateTime; reordering PROJECTIONS shifts every cursor read that uses these.
	 */
	public static final int mSidColumnIndex = 1;
	public static final int mNameColumnIndex = 2;
	public static final int mArtistColumnIndex = 3;
	public static final int mSourceIdColumnIndex = 4;
	public static final int mSizeColumnIndex = 5;
	public static final int mIsLikeColumnIndex = 6;
	public static final int mCreateTimeColumnIndex = 7;
	

    public static final String[] PROJECTIONS = new String[]{
		"_id",
		"SongId",
		"Name",
		"Artist",
		"SourceId",
		"Size",
		"IsLike",
		"CreateTime"
	};
	
	public AbstractTuneModel(Context context, SQLiteDatabase sqliteDatabase,
			AbstractDaoMaster daoMaster) {
		super(context, sqliteDatabase, daoMaster);
	}

}
