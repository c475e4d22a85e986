/*
 * Configures a list model of TopSongTabSection entries loaded through GetKTVTopSongSectionAPI,
 * cached for a day, and serves them through a small custom cursor. The overrides give the parent
 * class the entity class, an API object built from the query map, the response's list and the
 * cache lifetime. buildCursor wraps the loaded list and projection in TopSongTabSectionCursor.
 * That cursor maps each requested column through mProjectionMapping to one of five fixed positions
 * that match its column-name array.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.TopSongTabSection;
import com.mirero.app.ktv.model.columns.TopSongTabSectionColumns;
import com.mirero.app.ktv.model.net.GetKTVTopSongSectionAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class TopSongTabSectionModel extends ListAbstractModel<TopSongTabSection, GetKTVTopSongSectionAPI, GetKTVTopSongSectionAPI.GetKTVTopSongSectionAPIResponse> implements TopSongTabSectionColumns {
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, one day in milliseconds. The int product stays well inside
     * int range before it widens to long.
     */
    public static final long sDefaultCacheExpiredTime = 1000 * 60 * 60 * 24;
    public static final String sDefaultUrl = "tabsection";
    public static final String VCOLUMN_KTV_ID = "kiid";
    
    @Override
    protected Class<TopSongTabSection> getDAOModelClassName() {
        return TopSongTabSection.class;
    }
    
    @Override
    protected GetKTVTopSongSectionAPI newAPIInstance(Map<String, Object> query) {
        return new GetKTVTopSongSectionAPI(query);
    }
    
    @Override
    protected List<TopSongTabSection> getAPIResponse(GetKTVTopSongSectionAPI.GetKTVTopSongSectionAPIResponse t) {
        return t.mList;
    }
    
    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }
    
    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }
    
    public TopSongTabSectionModel(Context context, SQLiteDatabase db, AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }
    
    /**
     * Every call builds a new cursor over the given list and projection.
     */
    @Override
    protected ListAbstractModel.AbstractListCursor<TopSongTabSection> buildCursor(List<TopSongTabSection> data,
            String[] projection) {
        return new TopSongTabSectionCursor(data, projection);
    }
    
    /**
     * Each constant is the position of a name in getColumnNameStringArray: 0 "_id", 1 "KtvId", 2
     * "Type", 3 "Text", 4 "CreateTime".
     */
    private static class TopSongTabSectionCursor extends ListAbstractModel.AbstractListCursor<TopSongTabSection> {
        private static final int COLUMN_ID_COLUMN_INDEX = 0;
        private static final int COLUMN_KTV_ID_COLUMN_INDEX = 1;
        private static final int COLUMN_TAB_TYPE_COLUMN_INDEX = 2;
        private static final int COLUMN_TAB_TEXT_COLUMN_INDEX = 3;
        private static final int CREATE_TIME_COLUMN_INDEX = 4;

        public TopSongTabSectionCursor(List<TopSongTabSection> data, String[] projection) {
            super(data, projection);
        }
        
        /**
         * Each case returns the current row's getter value directly. A mapped position outside 0
         * to 4 falls to default and yields null. Example: if mProjectionMapping[0] is 3, column 0
         * returns getText().
         */
        @Override
        protected Object realGet(int columnIndex) {
            // Throws IndexOutOfBoundsException if mCurrPos is not a valid index into mData.
            TopSongTabSection section = mData.get(mCurrPos);
            switch (mProjectionMapping[columnIndex]) {
            case COLUMN_ID_COLUMN_INDEX: {
                return section.getId();
            }
            case COLUMN_KTV_ID_COLUMN_INDEX: {
                return section.getKtvId();
            }
            case COLUMN_TAB_TYPE_COLUMN_INDEX: {
                return section.getType();
            }
            case COLUMN_TAB_TEXT_COLUMN_INDEX: {
                return section.getText();
            }
            case CREATE_TIME_COLUMN_INDEX: {
                return section.getCreateTime();
            }
            default: {
                return null;
            }
            }
        }

        /**
         * This order must match the index constants above.
         */
        @Override
        protected String[] getColumnNameStringArray() {
            return new String[] {"_id", "KtvId",
                    "Type", "Text", "CreateTime" };
        }
    }
    
    public class Response extends ModelResponse {
    }
}
