/*
 * Shows one level of a category tree as a pull-to-refresh list, loading the children of the
 * category id passed in the launching intent through TuneCategoryAPI. onCreate wires up the list
 * and adapter and makes the first load. Refresh gestures call loadData again, and its callback
 * fills the shared mSongList that SongAdapter reads. Tapping a row opens this same screen for a
 * category that has subcategories, or PracticeCategorySongListActivity for one that does not, so
 * users drill down level by level. When the list stays empty, a reused error layout shows a
 * no-data or no-network message.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.TuneCategory;
import com.mirero.app.ktv.model.net.TuneCategoryAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class PracticeCategoryListActivity extends Activity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Extra keys written by buildAndStartThis and read in onCreate; the song-list screen uses the
     * same string values, so one intent shape fits both screens.
     */
    private static final String EXTRA_DATA_TITLE_NAME = "extra_title_name";
    private static final String EXTRA_DATA_CATEGORY_ID = "extra_category_id";
    
    
    private RefreshableListView mPullRefreshListView;
    private ListView mListView;
    private SongAdapter mAdapter;
    /**
     * Backing list for SongAdapter; only its contents change after onCreate, so the adapter sees
     * each update once notifyDataSetChanged runs.
     */
    private List<TuneCategory> mSongList;
    /**
     * Category id sent to TuneCategoryAPI; it is 3 when the intent lacks the extra.
     */
    private int mCid;
    private View mEmptyView;
    private TextView mEmptyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.ktv_singer_list_layout);
	        TextView title = (TextView) findViewById(R.id.title);
	        Intent intent = getIntent();
	        if (intent != null) {
	        	mCid = intent.getIntExtra(EXTRA_DATA_CATEGORY_ID, 3);
	        	title.setText(intent.getStringExtra(EXTRA_DATA_TITLE_NAME));
	        }
	        mSongList = new ArrayList<TuneCategory>();
	        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
	        leftBtn.setVisibility(View.VISIBLE);
	        leftBtn.setImageResource(R.drawable.title_back);
	        leftBtn.setOnClickListener(this);
	        mPullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
	        mPullRefreshListView.setOnRefreshListener(this);
	        mListView = mPullRefreshListView.getRefreshableView();
	        // The error layout is inflated without a parent and registered as the list's empty
	        // view; showDefaultPage later fills its text and icon.
	        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
	        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);

	        mPullRefreshListView.setShowIndicator(false);
	        mPullRefreshListView.getRefreshableView().setEmptyView(mEmptyView);

	        mAdapter = new SongAdapter(this);
	        
	        mListView.setAdapter(mAdapter);
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// The row position indexes mSongList directly, because the adapter maps
	            	// position i to element i.
	            	TuneCategory category = mSongList.get(position);
	            	// isHasCategory picks the next screen: true reopens this activity one level
	            	// deeper with the child's cid, false opens the song list for that cid.
	            	if(category.isHasCategory())
	            	startActivity(PracticeCategoryListActivity.buildAndStartThis(PracticeCategoryListActivity.this, category.getName(), category.getCid()));
	            	else
	            	startActivity(PracticeCategorySongListActivity.buildAndStartThis(PracticeCategoryListActivity.this, category.getName(), category.getCid()));
	            }
	        });
	        // Initial load with both flags false, so the response replaces the list even when it
	        // is empty, and the empty page can appear.
	        loadData(false,false);
	}
	/**
	 * Builds, but does not start, the intent for this screen; callers hand it to startActivity.
	 */
	public static Intent buildAndStartThis(Context context,String title,int cid){
		 Intent toNextIntent = new Intent(context, PracticeCategoryListActivity.class);
		 toNextIntent.putExtra(EXTRA_DATA_TITLE_NAME, title);
		 toNextIntent.putExtra(EXTRA_DATA_CATEGORY_ID, cid);
		 return toNextIntent;
	}
	@Override
    public void onClick(View v) {
        finish();
    }
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down passes isRefresh=true, so a non-empty response replaces the current list
		// rather than being appended to it.
		loadData(false,true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up uses the same arguments as pull-down, so it fetches the category again rather
		// than appending.
		loadData(false,true);
	}
	/**
	 * Fetches the category's children and merges them into mSongList by flag: loadMore appends;
	 * otherwise the result replaces the list, unless it is an empty refresh result.
	 */
	private void loadData(final boolean loadMore,final boolean isRefresh){
		// The pair loadMore and isRefresh both true is turned away before any request; no caller
		// here passes that pair.
		if(loadMore && loadMore == isRefresh) return;
        
		if (NetworkUtils.isNetworkAvaliable(this)) {
            // Shows the refresh header while the request runs; each callback path and the offline
            // branch call onRefreshComplete.
            mPullRefreshListView.setRefreshing();    
            TuneCategoryAPI tuneCategoryAPI = new TuneCategoryAPI(mCid,"");
            new WandaHttpResponseHandler(tuneCategoryAPI, new BasicResponse.APIFinishCallback() {
				
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					// Responses that arrive once the activity is finishing are dropped before any
					// view is touched.
					if(PracticeCategoryListActivity.this == null || PracticeCategoryListActivity.this.isFinishing()) return;
					mPullRefreshListView.onRefreshComplete();
					// Status 0 is the success case; any other status only shows response.msg and
					// keeps the current rows.
					if(response.status == 0){
						TuneCategoryAPI.TuneCategoryAPIResponse categoryResponse = (TuneCategoryAPI.TuneCategoryAPIResponse) response;
						if(loadMore){
							if(categoryResponse.mList.isEmpty()) {
					            showToast(R.string.no_more_data);
					        } else {
					            mSongList.addAll(categoryResponse.mList);
					            mAdapter.notifyDataSetChanged();
					        }
						} else {
					        // An empty refresh result keeps the rows already shown, while an empty
					        // initial load clears the list.
					        if(categoryResponse.mList.isEmpty() && isRefresh){
					            // Do nothing
					        } else {
					            mSongList.clear();
					            mSongList.addAll(categoryResponse.mList);
					            mAdapter.notifyDataSetChanged();
					        }
					        
					        // The last-updated label is set only after a successful non-append
					        // load, with date and time in abbreviated form.
					        mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(PracticeCategoryListActivity.this, 
					                System.currentTimeMillis(),
					                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
					    }
					} else {
						   showToast(response.msg);
					}
					// Checked after every response, success or not, so a list left empty ends on
					// the no-data page.
					if(mSongList.isEmpty()){
						showDefaultPage(getString(R.string.no_data));
				    }
				}
			});   
            WandaRestClient.execute(tuneCategoryAPI);    
        } else {
            mPullRefreshListView.onRefreshComplete();
            // Offline, the no-network page appears only when nothing is listed yet, while the
            // toast shows every time.
            if(mSongList.isEmpty()) {
                showDefaultPage(getString(R.string.errcode_network_unavailable));
            } 
            showToast(R.string.errcode_network_unavailable);
        }  
        
	}
	private void showDefaultPage(String text) {
		// showEmptyView
		    mEmptyView.setVisibility(View.VISIBLE);
		    mEmptyText.setText(text);
		    mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
	}
	private void showToast(int resId) {
	    Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}
	private void showToast(String text) {
	    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	  /**
	   * Caches the row's name TextView in the view's tag so recycled rows skip findViewById.
	   */
	  private static class ViewHolder {

        TextView mSongName;
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView) view.findViewById(R.id.song_name);
            view.setTag(holder);
            return holder;
        }
         
    }
    class SongAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public SongAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mSongList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
            // New rows are inflated from listitem_ktv_select_song_category; recycled ones reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_ktv_select_song_category, null);
                holder = ViewHolder.findAndCacheViews(convertView);
                convertView.setTag(holder);
                
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            TuneCategory song = mSongList.get(position);
            holder.mSongName.setText(song.getName());
            return convertView;
        }
    }
}
