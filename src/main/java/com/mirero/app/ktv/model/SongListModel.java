/*
 * An abstract generic base for song list models that adds no behavior to ListAbstractModel. It
 * narrows Api to KTVServerAPI and Response to BasicResponse, and gives all subclasses the
 * SongColumns constants.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.model.columns.SongColumns;
import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.net.http.BasicResponse;

import de.greenrobot.dao.AbstractDaoMaster;

public abstract class SongListModel<Model, Api extends KTVServerAPI, Response extends BasicResponse>
        extends
        ListAbstractModel<Model, Api, Response>
        implements
        SongColumns
{

    public SongListModel(Context context, SQLiteDatabase sqLiteDatabase,
            AbstractDaoMaster daoMaster)
    {
        super(context, sqLiteDatabase, daoMaster);
    }
}
