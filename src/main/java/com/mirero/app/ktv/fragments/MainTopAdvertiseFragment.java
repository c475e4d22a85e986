/*
 * Loads advertisements for the current KTV into the banner run by AbstractAdvertise. loadData
 * either sends a request filtered by KTV id, start and page size, or reads stored ads at one fixed
 * position with LIMIT/OFFSET paging. Responses come back through onEvent to
 * handleProviderResponse. Only full refreshes are supported.
 */
package com.mirero.app.ktv.fragments;

import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.model.AbstractModel;

public class MainTopAdvertiseFragment
        extends AbstractAdvertise<KtvAdvertiseModel.Response> {
    /**
     * Value matched against the Position column in the local query; it stays 1 here.
     */
    private int mAdvertisePosition = 1;
    
    public void onEvent(KtvAdvertiseModel.Response res) {
        handleProviderResponse(res);
    }
    
    @Override
    protected Class<? extends AbstractModel> getModelClass() {
        return KtvAdvertiseModel.class;
    }

    @Override
    protected void onAdClickEvent() {
    }

    @Override
    protected DisplayImageOptions getAdapterDisplayImageOptions() {
        return GlobalModel.getInst().mAdvertiseDisplayOptions;
    }

    @Override
    public void loadData(
            final boolean pullToRefresh, boolean loadMore, boolean renew, boolean loadFromLocal) {
        // Loading more is rejected with an exception, so the offset below is always 0.
        if (loadMore)
            throw new IllegalArgumentException();
        
        // Nothing is loaded once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        
        int offset = 0;
        
        if (pullToRefresh) {
            // Request and local data select
            StringBuffer selection = new StringBuffer();
            selection.append("kiid");
            selection.append(" =? AND ");
            selection.append("start");
            selection.append(" =? AND ");
            selection.append("num");
            selection.append(" =?");
            
            // Worked example: KTV 7 with a page size of 10 gives {"7", "0", "10"}. The KTV id is
            // read from the closest KTV model at call time.
            String selectionArgs[] = {
                    Integer.toString(GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId()),
                    Integer.toString(offset),
                    Integer.toString(mPageSize)
            };

            query(
                    pullToRefresh,
                    loadMore,
                    renew,
                    DataProvider.getUri(getModelClass(), loadMore),
                    null,
                    selection.toString(),
                    selectionArgs,
                    null);
        } else {
            // Local data select
            StringBuffer selection = new StringBuffer();
            // The local query becomes "Position = 1" with "_id ASC LIMIT n OFFSET 0", using the
            // base class's PROJECTIONS.
            selection.append("Position");
            selection.append(" =?");
            
            String selectionArgs[] = {
                    Integer.toString(mAdvertisePosition)
            };
            
            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(offset);
            
            query(
                    pullToRefresh,
                    loadMore,
                    renew,
                    DataProvider.getUri(getModelClass(), loadMore, loadFromLocal),
                    PROJECTIONS,
                    selection.toString(),
                    selectionArgs,
                    sortOrder.toString());
        }
    }
}
