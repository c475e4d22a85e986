/*
 * Caches advertisement rows and reads or updates them through the content resolver, while
 * overriding the hooks its list-model base class calls: the response object, the DAO class, how
 * the API request is built and how the list is taken from the API response. The cache lifetime it
 * reports is fixed. Static helpers do the row work. getAdvertiseListByPosition queries one
 * position with PROJECTIONS and turns each row into a KtvAdvertise through buildObject.
 * closeAdvertisedByPosition flags a position's rows as closed, and updateKTVActivity sends an
 * update filtered by the closest KTV's id. buildObject reads by index, so the COLUMN_*_INDEX
 * constants must follow the order of PROJECTIONS.
 */
package com.mirero.app.ktv.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.model.columns.KTVAdvertiseColumns;
import com.mirero.app.ktv.model.net.GetKtvAdvertisementsAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KtvAdvertiseModel extends ListAbstractModel<KtvAdvertise, GetKtvAdvertisementsAPI, GetKtvAdvertisementsAPI.GetKtvAdvertiseResponse> implements KTVAdvertiseColumns {

    public static final int ADVERTISE_TYPE_TEXT = 1;
    public static final int ADVERTISE_TYPE_IMAGE = 2;
    public static final int ADVERTISE_POSITION_FOUR = 4;
    public static final int ADVERTISE_POSITION_THREE = 3;
    public static final int ADVERTISE_POSITION_TWO = 2;
    public static final int ADVERTISE_POSITION_ONE = 1;
    public static final int ADVERTISE_POSITION_STARTUP = 7;
    public static final String sDefaultUrl = "ktvadvertiselist";
    /**
     * 3*60*1000 is 180000, which is three minutes when read as milliseconds; getCacheExpiredTime
     * hands this value to the base class.
     */
    public static final long sDefaultCacheExpiredTime = 3*60*1000;

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    public class Response extends ModelResponse{
    }

    public KtvAdvertiseModel(Context context, SQLiteDatabase db,
                        AbstractDaoMaster master) {
        super(context, db, master);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<KtvAdvertise> getDAOModelClassName() {
        return KtvAdvertise.class;
    }

    @Override
    protected GetKtvAdvertisementsAPI newAPIInstance(Map<String, Object> map) {
        return new GetKtvAdvertisementsAPI(map);
    }

    @Override
    protected List<KtvAdvertise> getAPIResponse(GetKtvAdvertisementsAPI.GetKtvAdvertiseResponse response) {
        return response.mList;
    }

    /**
     * The order of these names fixes the COLUMN_*_INDEX values below, so reordering or inserting a
     * column means changing the matching index constants, or buildObject reads the wrong fields.
     */
    public static final String[] PROJECTIONS = {
        "_id",
        "AdvertiseId",
        "AdvertiseType",
        "Position",
        "Description",
        "ImageUrl",
        "Url",
        "IsClosed",
        "CreateTime",
    };

    /**
     * Used only as the selection column in updateKTVActivity; it is not part of PROJECTIONS.
     */
    static public final String VCOLUMN_KTV_ID = "kiid";
    static public final int COLUMN_ID_INDEX = 0;
    static public final int COLUMN_ADVERTISE_ID_INDEX = 1;
    static public final int COLUMN_ADVERTISE_TYPE_INDEX = 2;
    static public final int COLUMN_ADVERTISE_POSITION_INDEX = 3;
    static public final int COLUMN_ADVERTISE_DESCRPITON_INDEX = 4;
    static public final int COLUMN_ADVERTISE_IMAGE_INDEX = 5;
    static public final int COLUMN_ADVERTISE_URL_INDEX = 6;
    static public final int COLUMN_ADVERTISE_IS_CLOSED_INDEX = 7;
    static public final int COLUMN_ADVERTISE_CREATE_TIME_INDEX = 8;

    /**
     * Passes null ContentValues, so any effect depends on how the provider handles this URI. The
     * closest-KTV model must already hold a KTV when this runs, because its id is read directly.
     */
    public static void updateKTVActivity(Context ctx) {
        StringBuffer selection = new StringBuffer();
        selection.append(VCOLUMN_KTV_ID);
        selection.append(" =?");
        // The KTV id goes in as a string bind argument, for example id 12 becomes "12" and fills
        // the "?" in "kiid =?".
        String[] selectionArgs = {Integer.toString(GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId())};
        ctx.getContentResolver().update(DataProvider.getUri(KtvAdvertiseModel.class, false), null, selection.toString(), selectionArgs);
    }

    /**
     * Returns the rows whose Position equals position, oldest _id first. The list is empty when
     * the cursor is null or closed or has no rows. Closed rows are not filtered out, so callers
     * must check IsClosed themselves.
     */
    public static List<KtvAdvertise> getAdvertiseListByPosition(Context ctx, int position){
        List<KtvAdvertise> res = new ArrayList<KtvAdvertise>();
        StringBuffer selection = new StringBuffer();
        selection.append("Position");
        selection.append(" =?");
        String[] selectionArgs = {
                Integer.toString(position),
        };
        StringBuffer sortOrder = new StringBuffer();
        sortOrder.append("_id");
        sortOrder.append(" ASC");
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(DataProvider.getUri(KtvAdvertiseModel.class, false, true),
                    PROJECTIONS, selection.toString(), selectionArgs, sortOrder.toString());
            // moveToFirst returns false on an empty cursor, which skips the loop and leaves res
            // empty.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                do {
                    KtvAdvertise ktvad = buildObject(cursor);
                    if (ktvad != null) {
                        res.add(ktvad);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            // a failed query returns the entries read so far
        } finally {
            // Closing in finally releases the cursor whether the loop finishes, hits the swallowed
            // SQLException or throws something else.
            if(cursor != null){
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Sets IsClosed to 1 on every row at this position. The rows stay in the table and are still
     * returned by getAdvertiseListByPosition.
     */
    public static void closeAdvertisedByPosition(Context ctx, int position) {
        ContentValues values = new ContentValues();
        values.put("IsClosed", 1);
        StringBuffer selection = new StringBuffer();
        selection.append("Position");
        selection.append(" =?");
        String[] selectionArgs = {Integer.toString(position)};
        ctx.getContentResolver().update(DataProvider.getUri(KtvAdvertiseModel.class, false, true), values, selection.toString(), selectionArgs);
    }

    /**
     * Returns null for a null or closed cursor. Otherwise it reads the current row by the fixed
     * indices, so the cursor must come from a query that used PROJECTIONS.
     */
    public static KtvAdvertise buildObject(Cursor cursor){
        KtvAdvertise ktvad = null;
        if(cursor != null && !cursor.isClosed()){
            ktvad = new KtvAdvertise();
            ktvad.setId(cursor.getLong(COLUMN_ID_INDEX));
            ktvad.setAdvertiseId(cursor.getInt(COLUMN_ADVERTISE_ID_INDEX));
            ktvad.setAdvertiseType(cursor.getInt(COLUMN_ADVERTISE_TYPE_INDEX));
            ktvad.setPosition(cursor.getInt(COLUMN_ADVERTISE_POSITION_INDEX));
            ktvad.setImageUrl(cursor.getString(COLUMN_ADVERTISE_IMAGE_INDEX));
            ktvad.setUrl(cursor.getString(COLUMN_ADVERTISE_URL_INDEX));
            ktvad.setDescription(cursor.getString(COLUMN_ADVERTISE_DESCRPITON_INDEX));
            ktvad.setIsClosed(cursor.getInt(COLUMN_ADVERTISE_IS_CLOSED_INDEX));
            ktvad.setCreateTime(cursor.getLong(COLUMN_ADVERTISE_CREATE_TIME_INDEX));
        }
        return ktvad;
    }
}
