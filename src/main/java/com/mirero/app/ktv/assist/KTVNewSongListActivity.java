/*
 * Shows a pull-to-refresh list of recommended songs for the closest KTV, with three tabs that
 * choose the period type (1, 2 or 3) sent to RecommendTuneAPI. onCreate builds the title bar, the
 * selected-song badge and the list, and then checks the month tab; that tab's listener sets mType
 * and starts the first load. Tab changes, pull down and pull up all go through loadData. loadData
 * fetches pages of ONE_PAGE_COUNT rows and merges them into mSongList, which SongAdapter reads
 * directly. The reply callback compares its captured type with mType, so a reply for a tab that is
 * no longer selected changes nothing.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Tune;
import com.mirero.app.ktv.model.net.RecommendTuneAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.badge.BadgeView;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class KTVNewSongListActivity extends Activity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * Rows asked for per request; a pull up uses the current row count as offset, so pages start
	 * at 0, 20, 40 and so on.
	 */
	private static final int ONE_PAGE_COUNT = 20;
	/**
	 * Period type sent with each request; stays 0 until onCreate checks the month tab, after which
	 * it is 1, 2 or 3.
	 */
	private int mType = 0;
	private ListView mListView;
	private RefreshableListView mPullRefreshListView;
	/**
	 * Backing list of SongAdapter; every change to it in the callback is followed by
	 * notifyDataSetChanged.
	 */
	private List<Tune> mSongList;
	private SongAdapter mAdapter;
	private BadgeView mHasSelectedSongNumBadgeView;
	private RadioGroup mTabGroup;
	private View mEmptyView;
    private TextView mEmptyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ktv_new_song_list_layout);
		
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.new_song_recommend);
		
		ImageView imageView = (ImageView) findViewById(R.id.left_btn);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.title_back);
		imageView.setOnClickListener(this);
		
		imageView = (ImageView) findViewById(R.id.right_btn);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ktv_song_selected_btn);
		imageView.setOnClickListener(this);
		
		// Badge on the right title button that carries the number of selected songs.
		mHasSelectedSongNumBadgeView = new BadgeView(this, imageView);
		mHasSelectedSongNumBadgeView.setTypeface(Typeface.DEFAULT);
		mHasSelectedSongNumBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.hightlight_color));
		updateHasSelectedSongNum();
		
		mTabGroup = (RadioGroup) findViewById(R.id.tabs);
		mTabGroup.setOnCheckedChangeListener(mCheckChangedListener);
		mSongList = new ArrayList<Tune>();
		
		mPullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull down and pull up, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();
        // Inflated with no parent and set as the list's empty view; showDefaultPage fills its text
        // when no rows are left.
        mEmptyView = (View) LayoutInflater.from(this).inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
		mPullRefreshListView.setShowIndicator(false);
		mAdapter = new SongAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		
		// Checking the tab fires mCheckChangedListener, which sets mType to 1 and loads. It must
		// come last, because loadData uses the list view and mSongList set up above.
		mTabGroup.check(R.id.tab_month);
	}

	public static Intent buildIntent(Context ctx){
		Intent i = new Intent(ctx, KTVNewSongListActivity.class);
		return i;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
        // Recounts on return so that the badge reflects selections made while this activity was
        // stopped.
        updateHasSelectedSongNum();
	}
	
	/**
	 * A positive count is shown as text, for example 3 shows "3". A zero count hides the badge
	 * only if it is currently shown.
	 */
	private void updateHasSelectedSongNum(){
        if(mHasSelectedSongNumBadgeView != null) {
            int count = MySelectedSongActivity.getMySelectedSongList(this).size();
            if (count > 0) {
                mHasSelectedSongNumBadgeView.setText(String.valueOf(count));
                mHasSelectedSongNumBadgeView.show();
            } else if (mHasSelectedSongNumBadgeView.isShown()) {
                mHasSelectedSongNumBadgeView.hide();
            }
        }
	}
	
	 /**
	  * loadMore appends from the current row count. With loadMore false, resetList true keeps the
	  * old rows when the reply is empty.
	  */
	 private void loadData(final boolean loadMore, final boolean resetList) {

	        // Does nothing only when both flags are true; callers pass (false, true) or (true,
	        // false).
	        if (!(loadMore && loadMore == resetList)) {
	            if (NetworkUtils
	                    .isNetworkAvaliable(this)) {
	            	
	            	// Shows the indicator for loads not started by a pull, such as a tab change.
	            	mPullRefreshListView.setRefreshing();
	                // Example: with 40 rows, a pull up asks for offset 40 and count 20, while a
	                // reload asks for offset 0.
	                int offset = loadMore ? mSongList.size() : 0;
	                // Captured at request time so that the callback can compare it with mType when
	                // the reply arrives.
	                final int requestType = mType;
	                RecommendTuneAPI api = new RecommendTuneAPI(mType, offset,
	                		ONE_PAGE_COUNT,
	                		GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId());
	                new WandaHttpResponseHandler(api,
	                        new BasicResponse.APIFinishCallback() {
	                            @Override
	                            public void OnRemoteApiFinish(
	                                    BasicResponse response) {
	                                if (KTVNewSongListActivity.this == null || isFinishing()) {
	                                    return;
	                                }
	                                // A reply for a tab that is no longer selected is dropped.
	                                if (requestType != mType) {
	                                    return;
	                                }
	                                // Placed after the tab check, so a dropped reply leaves the
	                                // indicator running for the newer request.
	                                mPullRefreshListView.onRefreshComplete();
	                                // Status 0 marks success; only then is the response cast to
	                                // read mList.
	                                if (response.status == 0) {
	                                    RecommendTuneAPI.RecommendTuneAPIResponse feedsResponse = (RecommendTuneAPI.RecommendTuneAPIResponse) response;
	                                    if (loadMore) {
	                                        // An empty page on pull up means the end of the list;
	                                        // the rows stay as they are and a toast says so.
	                                        if (feedsResponse.mList.isEmpty()) {
	                                        	showToast(R.string.no_more_data);
	                                        } else {
	                                            mSongList.addAll(feedsResponse.mList);
	                                            mAdapter.notifyDataSetChanged();
	                                        }
	                                    } else {
	                                        // Replaces the rows unless the reply is empty and
	                                        // resetList is set. Tab changes pass resetList true,
	                                        // so an empty reply for a new tab leaves the previous
	                                        // tab's rows in place.
	                                        if (!feedsResponse.mList.isEmpty()
	                                                || !resetList) {
	                                            mSongList.clear();
	                                            mSongList.addAll(feedsResponse.mList);
	                                            mAdapter.notifyDataSetChanged();
	                                        }
	                                        // The last-updated label changes on every successful
	                                        // reload, even when the rows were kept.
	                                        mPullRefreshListView
	                                                .setLastUpdatedLabel(DateUtils
	                                                        .formatDateTime(
	                                                                KTVNewSongListActivity.this,
	                                                                System.currentTimeMillis(),
	                                                                DateUtils.FORMAT_SHOW_TIME
	                                                                        | DateUtils.FORMAT_SHOW_DATE
	                                                                        | DateUtils.FORMAT_ABBREV_ALL));
	                                    }
	                                } else {
	                                	// On failure the server message is shown and the rows are
	                                	// left unchanged.
	                                	showToast(response.msg);
	                                }
	                                
	                                // The empty view gets the no-data text only when no rows
	                                // remain after the reply.
	                                if(mSongList.isEmpty()){
	                                    showDefaultPage(getString(R.string.no_data));
	                                }
	                            }
	                        });
	                WandaRestClient.execute(api);
	            } else {
	                // No request starts, so the indicator set by a pull is stopped here.
	                mPullRefreshListView.onRefreshComplete();

	                if (mSongList.isEmpty()) {
	                	showDefaultPage(getString(R.string.errcode_network_unavailable));
	                }
	                
	                // The toast appears even when old rows are still shown.
	                showToast(R.string.errcode_network_unavailable);
	            }
	        }
	    }
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down replaces the list, but keeps the rows if the result is empty.
		loadData(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull up appends after the current rows.
		loadData(true, false);
	}
	
	/**
	 * Maps each tab to a period type and reloads from offset 0; an id not listed is ignored.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckChangedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case R.id.tab_month:
				mType = 1;
				loadData(false, true);
				break;
				
			case R.id.tab_quarter:
				mType = 2;
				loadData(false, true);
				break;
				
			case R.id.tab_year:
				mType = 3;
				loadData(false, true);
				break;
			}
		}
	};
	
	 /**
	  * Sets the message and makes the icon visible; the list decides from its adapter count
	  * whether the empty view is used.
	  */
	 private void showDefaultPage(String errorText) {
	    	mEmptyView.setVisibility(View.VISIBLE);
	    	mEmptyText.setText(errorText);
	    	View errorViewIcon = mEmptyView.findViewById(R.id.error_icon);
	    	errorViewIcon.setVisibility(View.VISIBLE);
	    }
	 
	 private void showToast(String msg){
		 Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	 }
	 
	 private void showToast(int id){
		 Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
	 }
	 
	/**
	 * Reads the activity's mSongList directly, so it shows changes only after
	 * notifyDataSetChanged.
	 */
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
			// Uses the position as id, so ids refer to rows, not songs, and change when the list
			// is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A new row is inflated and stores its holder as its tag; a recycled row takes the
			// holder back from that tag.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.listitem_ktv_select_song, null);
				holder = ViewHolder.findAndCacheViews(view);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			Tune song = mSongList.get(position);
			holder.mSongName.setText(song.getName());
			return view;
		}
	}
	
	/**
	 * Caches the song name view on each row so that recycled rows skip findViewById.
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
}
