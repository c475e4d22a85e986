/*
 * Lists the songs in one practice category as a pull-to-refresh list that pages in both
 * directions. It queries SearchTuneAPI with the category id turned into a keyword string. onCreate
 * reads the intent, wires up the list and adapter and makes the first load; pull-down reloads the
 * first page, and pull-up fetches the next page at an offset equal to the current list size.
 * Responses fill the shared mSongList that SongAdapter renders, and each row's sing button opens
 * RecordSongActivity in local-practice mode for that tune. A list left empty ends on a reused
 * error layout with a no-result, no-data or no-network message.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.Tune;
import com.mirero.app.ktv.model.net.SearchTuneAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class PracticeCategorySongListActivity extends Activity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener2<ListView>{

    private static final String EXTRA_DATA_TITLE_NAME = "extra_title_name";
    private static final String EXTRA_DATA_CATEGORY_ID = "extra_category_id";
    /**
     * Page size for each request; with 40 rows loaded, the next pull-up asks for 20 starting at
     * offset 40.
     */
    private static final int ONE_PAGE_COUNT = 20;
    /**
     * Divisor of 1024*1024 that getView applies to a tune's size, so 3145728 is shown as 3.0.
     */
    private static final int M_FILE_SIZE = 1024*1024;
    
    private RefreshableListView mPullRefreshListView;
    private ListView mListView;
    private SongAdapter mAdapter;
    private List<Tune> mSongList;
    /**
     * Category id as text, sent as the search keyword; it stays null if the activity had no
     * intent.
     */
    private String mKeyword;
    /**
     * Selects the searching branch in loadData and the keyword-based empty message; nothing shown
     * sets it to false.
     */
    boolean mIsSearch = true;
    
    private View mEmptyView;
    private TextView mEmptyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.ktv_singer_list_layout);
	        TextView title = (TextView) findViewById(R.id.title);
	        Intent intent = getIntent();
	        if (intent != null) {
	        	title.setText(intent.getStringExtra(EXTRA_DATA_TITLE_NAME));
	        	// A missing extra gives 0, so mKeyword becomes "0" rather than empty.
	        	mKeyword = String.valueOf(intent.getIntExtra(EXTRA_DATA_CATEGORY_ID,0));
	        }
	        mSongList = new ArrayList<Tune>();
	        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
	        leftBtn.setVisibility(View.VISIBLE);
	        leftBtn.setImageResource(R.drawable.title_back);
	        leftBtn.setOnClickListener(this);
	        mPullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
	        mPullRefreshListView.setOnRefreshListener(this);
	        // BOTH enables pull-down and pull-up; pull-up drives paging.
	        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	        mListView = mPullRefreshListView.getRefreshableView();
	        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
	        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);

	        mPullRefreshListView.setShowIndicator(false);
	        mPullRefreshListView.getRefreshableView().setEmptyView(mEmptyView);

	        mAdapter = new SongAdapter(this);
	        
	        mListView.setAdapter(mAdapter);
	        // First load with both flags false: the response replaces the list, even when it is
	        // empty.
	        loadData(false,false);
	}
	public static Intent buildAndStartThis(Context context,String title,int cid){
		 Intent toNextIntent = new Intent(context, PracticeCategorySongListActivity.class);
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
		// Pull-down passes isRefresh=true, so the offset is 0. A non-empty result replaces the
		// list, while an empty one keeps it.
		loadData(false,true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // Pull-up passes loadMore=true, so the request starts at the current list size and the
		 // result is appended.
		 loadData(true,false);
	}
	/**
	 * Requests one page and merges it: loadMore appends from offset mSongList.size(); otherwise
	 * the offset is 0 and the result replaces the list, except that an empty refresh result is
	 * ignored.
	 */
	private void loadData(final boolean loadMore,final boolean isRefresh){
		// With no keyword there is nothing to search, so the refresh header is closed and no
		// request is made.
		if (mIsSearch && TextUtils.isEmpty(mKeyword)) {
            mPullRefreshListView.onRefreshComplete();
        } else {
            // The pair loadMore and isRefresh both true is turned away before any request; neither
            // caller passes it.
            if(loadMore && loadMore == isRefresh) return;
            
            if (NetworkUtils.isNetworkAvaliable(this)) {
                mPullRefreshListView.setRefreshing();    
                int offset = 0;
                
                if (loadMore) {
                    // The offset equals the rows already held, so appending continues after the
                    // last one: 20 rows give offset 20.
                    offset = mSongList.size();
                }
                SearchTuneAPI searchTuneAPI = new SearchTuneAPI(3,mKeyword,offset,ONE_PAGE_COUNT);
                new WandaHttpResponseHandler(searchTuneAPI, new BasicResponse.APIFinishCallback() {
					
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// Responses that arrive once the activity is finishing are dropped before
						// any view is touched.
						if(PracticeCategorySongListActivity.this == null || PracticeCategorySongListActivity.this.isFinishing()) return;
						mPullRefreshListView.onRefreshComplete();
						if(response.status == 0){
							SearchTuneAPI.SearchTuneAPIResponse tuneResponse = (SearchTuneAPI.SearchTuneAPIResponse) response;
							if(loadMore){
								// An empty page while appending means the category is exhausted; a
								// toast says so and the list stays.
								if(tuneResponse.mList.isEmpty()) {
						            showToast(R.string.no_more_data);
						        } else {
						            mSongList.addAll(tuneResponse.mList);
						            mAdapter.notifyDataSetChanged();
						        }
							} else {
						        // An empty pull-down result keeps the rows already shown, while an
						        // empty initial load clears the list.
						        if(tuneResponse.mList.isEmpty() && isRefresh){
						            // Do nothing
						        } else {
						            mSongList.clear();
						            mSongList.addAll(tuneResponse.mList);
						            mAdapter.notifyDataSetChanged();
						        }
						        
						        mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(PracticeCategorySongListActivity.this, 
						                System.currentTimeMillis(),
						                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
						    }
						} else {
							  showToast(response.msg);
						}
						  // Runs after success and failure alike; with mIsSearch set, the empty
						  // message is formatted with the keyword.
						  if(mSongList.isEmpty()){
							  if(mIsSearch){
						            showDefaultPage(getString(R.string.no_search_result, mKeyword));
						        } else {
						            showDefaultPage(getString(R.string.no_data));
						        }
					        }
					}
				});
                WandaRestClient.execute(searchTuneAPI);    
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
        
	}
	private void showDefaultPage(String text) {
        // showEmptyView
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(text);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
    }
	private void showToast(String text) {
	    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	private void showToast(int resId) {
	    Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}
	  /**
	   * Holds a row's name, size text and sing button; findAndCacheView does not set the tag
	   * itself, so getView stores the holder on the view.
	   */
	  static class ViewHolder {

        TextView mSongNameView;
        TextView mSingerView;
        Button mSingButton;
        
        public static ViewHolder findAndCacheView(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongNameView = (TextView) view.findViewById(R.id.song_name);
            holder.mSingerView = (TextView) view.findViewById(R.id.song_singer);
            holder.mSingButton = (Button) view.findViewById(R.id.start_sing);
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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_practise_song, null);
                holder = ViewHolder.findAndCacheView(convertView);
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Tune song = mSongList.get(position);
            holder.mSongNameView.setText(song.getName());
            // The size is passed as a float: getSize() of 3145728 divided by M_FILE_SIZE gives
            // 3.0, which the string resource formats.
            holder.mSingerView.setText(getString(R.string.song_practice_category_song, song.getSize()/(float)M_FILE_SIZE));
            // The tune rides on the button's tag, so the click handler reads the tune bound most
            // recently, even after the row is recycled for another position.
            holder.mSingButton.setTag(song);
            holder.mSingButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Tune tune = (Tune)(v.getTag());
					// Builds a TopSong that carries only the tune's sid and name, with the other
					// fields zero, empty or false, so that Song.convert yields the Song that
					// RecordSongActivity's local-practice intent takes.
					TopSong song = new TopSong(0L,"","",tune.getSid(),"",tune.getName(),"",0L,0,0,0,0,0,"",0,"",false,0,0L);
					Song local = Song.convert(song);
					PracticeCategorySongListActivity.this.startActivity(RecordSongActivity.buildIntentLoaclPractice(PracticeCategorySongListActivity.this, local));
				}
			});
            return convertView;
        }
    }
}
