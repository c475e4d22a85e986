/*
 * Shows the songs the user has picked, stored in the local greenDAO database file
 * "wandaktv_cache.db", and offers static helpers that other screens use to add, save, delete,
 * query and clear those rows. Each helper opens its own database connection and closes it in a
 * finally block, and any exception is swallowed. A shared-preferences timestamp records the last
 * write, and loadData uses it to drop the cache after a day. Row actions go through one context
 * menu: each choice sends a request through operateSongAction and then changes the in-memory list,
 * the database, or both.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.dao.MySelectedSong;
import com.mirero.app.ktv.dao.MySelectedSongDao;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Tune;
import com.mirero.app.ktv.model.net.SelectSongActionAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我已选择的歌曲
 */
public class MySelectedSongActivity extends Activity implements OnClickListener{

	/**
	 * One dialog serves every row; the row it acts on comes from the ViewHolder passed to
	 * showWithTag.
	 */
	private AlertDialogMenu mContextMenu;
	private SongAdapter mAdapter;
	/**
	 * Read directly by SongAdapter and by the menu listeners; loadData replaces the reference with
	 * the query result.
	 */
	private List<MySelectedSong> mMySelectedSongList;
	
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long MY_SELECTED_SONG_EXPIRED_TIME = 24 * 60 * 60 * 1000;
	/**
	 * Written with the current time by addSelectedSong and saveTuneList, and set to 0 by
	 * clearMySelectedSongList.
	 */
	private static final String PREFERENCE_MY_SELECTED_SONG_LAST_SAVE_TIME = "my_selected_song_last_save_time";
    private View mEmptyView;
	private TextView mEmptyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ktv_singer_list_layout);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.selected_song);
		
		ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);
        
        mMySelectedSongList = new ArrayList<MySelectedSong>();
        RefreshableListView pullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = pullRefreshListView.getRefreshableView();

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
    	mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        
        pullRefreshListView.setShowIndicator(false);
        mAdapter = new SongAdapter(this);
        listView.setAdapter(mAdapter);
        // The empty view is used whenever the adapter reports zero items.
        listView.setEmptyView(mEmptyView);
        
        mContextMenu = new AlertDialogMenu.Builder(this)
		.setViewLayoutId(R.layout.dialog_context_menu)
		.setDefaultItemViewLayoutId(R.layout.context_menu_item)
		.build();
        // Items appear in the order added; Cancel has no listener of its own.
        mContextMenu.addMenuItem(R.string.priority, mPriorityClickListener, true);
        mContextMenu.addMenuItem(R.string.delete, mDeleteSongClickListener, true);
        mContextMenu.addMenuItem(R.string.add_song_to_my_list, mAddSongToMyListClickListener, true);
        mContextMenu.addMenuItem(R.string.cancel, R.layout.context_menu_item_cancel, null, true);
        
        loadData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_btn:
				finish();
				break;
		}
	}
	
	/**
	 * Loads all stored songs, oldest CreateTime first, unless the cache has expired, then
	 * refreshes the list.
	 */
	private void loadData() {
		SQLiteDatabase mDB = null;
		try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
            QueryBuilder<MySelectedSong> qb = daoMySelectedSong.queryBuilder();
	        // Ascending order keeps a song moved by sortSongList at the top after a reload,
	        // because its CreateTime is set below the old first entry.
	        qb.orderAsc(MySelectedSongDao.Properties.CreateTime);
	        this.mMySelectedSongList = qb.list();
	        //本地缓存的歌曲过期
	        long lastSaveTime = GlobalModel.getInst().mPrefs.getLong(PREFERENCE_MY_SELECTED_SONG_LAST_SAVE_TIME, 0);
	        // Example: the last save was at T and the load runs at T + 90,000,000 ms, which is
	        // past T + 86,400,000, so every row is deleted. If the timestamp was never written it
	        // reads as 0, so any stored rows count as expired.
	        if(!mMySelectedSongList.isEmpty() && System.currentTimeMillis() > lastSaveTime + MY_SELECTED_SONG_EXPIRED_TIME){
	        	mMySelectedSongList.clear();
	        	//清空数据库
	        	daoMySelectedSong.deleteAll();
	        	showDefaultPage(getString(R.string.no_more_data));
	        }else if(mMySelectedSongList.isEmpty()){
	        	showDefaultPage(getString(R.string.no_more_data));
	        }
	        // Needed because the list was replaced or cleared after the adapter last counted it.
	        mAdapter.notifyDataSetChanged();
	    }catch(Exception e){
	    	
        }finally{
        	if(mDB != null) mDB.close();
        }
	}
	
	/**
	 * Holds a row's views and the list index that row is currently showing, so the menu listeners
	 * can find the song.
	 */
	private static class ViewHolder{
        TextView mSongName;
        ImageButton mAction;
        /**
         * Rewritten on every getView call, so a recycled row always points at the index it now
         * shows.
         */
        int mPosition;

        public static ViewHolder findAndCacheViews(View view){
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView)view.findViewById(R.id.song_name);
            holder.mAction = (ImageButton)view.findViewById(R.id.action);
            view.setTag(holder);
            return holder;
        }
    }
	
	/**
	 * Has no copy of the data; it reads the activity's list on every call.
	 */
	class SongAdapter extends BaseAdapter{

        private final LayoutInflater mInflater;

        public SongAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mMySelectedSongList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMySelectedSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	ViewHolder holder = null;
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.listitem_ktv_my_selected_song, null);
                holder = ViewHolder.findAndCacheViews(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final MySelectedSong song = mMySelectedSongList.get(position);
            holder.mPosition = position;
            holder.mSongName.setText(song.getName());
            // The ViewHolder is passed to showWithTag, and the menu listeners read it back with
            // v.getTag().
            holder.mAction.setTag(holder);
            holder.mAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		            mContextMenu.showWithTag(v.getTag());
				}
			});

            return convertView;
        }
    }
	
	private OnClickListener mPriorityClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Moves the chosen song to the top of the list, saves the new order and notifies the
			// server.
			ViewHolder holder = (ViewHolder) v.getTag();
			MySelectedSong song = mMySelectedSongList.get(holder.mPosition);
			// The song at index 0 is already first, so nothing is saved or sent.
			if(holder.mPosition != 0){
				sortSongList(holder.mPosition);
				//置顶歌曲动作
				operateSongAction(song.getSongId(), 5);
				mAdapter.notifyDataSetChanged();
			}
			mContextMenu.dismiss();
		}
	};
	
	/*
	 * 调点歌操作API
	 */
	private void operateSongAction(String sid, int action){
		// The callers update local state without waiting for this response.
		SelectSongActionAPI api = new SelectSongActionAPI(sid, action);
		new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback(){
			@Override
			public void OnRemoteApiFinish(BasicResponse response){
				if (response.status == 0) {
				}
			}
		});
		WandaRestClient.execute(api);
	}
	
	private OnClickListener mDeleteSongClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Sends the request, removes every database row with this song id, then removes the
			// entry at the row's index from the list.
			ViewHolder holder = (ViewHolder) v.getTag();
			MySelectedSong song = mMySelectedSongList.get(holder.mPosition);
			operateSongAction(song.getSongId(), 4);
			MySelectedSongActivity.delectSelectedSong(MySelectedSongActivity.this, song.getSongId());
			try{
				// Removing by index shifts every later entry up by one; the next getView call
				// resets each holder's mPosition to match.
				mMySelectedSongList.remove(holder.mPosition);
			}catch(Exception e){
				e.printStackTrace();
			}
			mContextMenu.dismiss();
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private OnClickListener mAddSongToMyListClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only sends the request with action 1; the list and the database stay unchanged.
			ViewHolder holder = (ViewHolder) v.getTag();
			MySelectedSong song = mMySelectedSongList.get(holder.mPosition);
			operateSongAction(song.getSongId(), 1);
			mContextMenu.dismiss();
		}
	};


	/**
	 * 将指定位置的歌曲移到列表顶部并保存
	 * @param position
	 * 
	 */
	private void sortSongList(int position){
		// Example: [A(100), B(200), C(300)] with position 2 sets C to 90, shifts B to index 2 and
		// A to index 1, and gives [C, A, B]. Sorting by CreateTime gives the same order.
		MySelectedSong selectedSong = mMySelectedSongList.get(position);
		selectedSong.setCreateTime(mMySelectedSongList.get(0).getCreateTime() - 10);
		for(int i=position-1; i>=0; i--){
			mMySelectedSongList.set(i + 1, mMySelectedSongList.get(i));
		}
		mMySelectedSongList.set(0, selectedSong);
		// Rewrites the whole table so the new CreateTime persists, and refreshes the save
		// timestamp.
		MySelectedSongActivity.saveTuneList(this, mMySelectedSongList);
	}
	
    /**
     * Sets the message and the icon on the view that the list shows when it has no items.
     */
    private void showDefaultPage(String errorInfo) {
    	mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(errorInfo);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Copies the tune's fields into a new row stamped with the current time, so it sorts last in
	 * loadData.
	 */
	public static void addSelectedSong(Context context, Tune tune){
		MySelectedSong song = new MySelectedSong();
		
		song.setSongId(tune.getSid());
		song.setArtist(tune.getArtist());
		song.setSourceId(tune.getSourceId());
		song.setName(tune.getName());
		song.setSize(tune.getSize());
		song.setIsLike(tune.isLike() ? 1 : 0);
		song.setCreateTime(System.currentTimeMillis());
		
		SQLiteDatabase mDB = null;
		
		try{
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
		    mDB = helper.getWritableDatabase();
		    DaoMaster mDaoMaster = new DaoMaster(mDB);
		    DaoSession mDaoSession = mDaoMaster.newSession();
		    MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
		    // A row with the same key is replaced. The save timestamp is then refreshed, which
		    // restarts the one-day expiry.
		    daoMySelectedSong.insertOrReplace(song);
		    GlobalModel.getInst().mPrefs.edit()
		    	.putLong(PREFERENCE_MY_SELECTED_SONG_LAST_SAVE_TIME, System.currentTimeMillis()).commit();
		}catch(Exception e){
			
		}finally{
			if(mDB != null) mDB.close();
		}

	}


	/**
	 * Replaces the whole table with the given list: deleteAll runs first, then insertInTx adds
	 * every entry in one transaction.
	 */
	public static void saveTuneList(Context context, List<MySelectedSong> mySelectedSongs){
		SQLiteDatabase mDB = null;
		
		try{
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
		    mDB = helper.getWritableDatabase();
		    DaoMaster mDaoMaster = new DaoMaster(mDB);
		    DaoSession mDaoSession = mDaoMaster.newSession();
		    MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
		    daoMySelectedSong.deleteAll();
		    daoMySelectedSong.insertInTx(mySelectedSongs);
		    GlobalModel.getInst().mPrefs.edit()
		    	.putLong(PREFERENCE_MY_SELECTED_SONG_LAST_SAVE_TIME, System.currentTimeMillis()).commit();
		}catch(Exception e){
			
		}finally{
			if(mDB != null) mDB.close();
		}
	}
	
	
	
	/**
	 * 删除一条MySelectedSong
	 * @param context
	 */
	public static void delectSelectedSong(Context context, String sid){
		// Deletes every row whose SongId equals sid, so duplicates are all removed; the save
		// timestamp is left unchanged.
		SQLiteDatabase db = null;
		try{
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
		    db = helper.getWritableDatabase();
		    DaoMaster mDaoMaster = new DaoMaster(db);
		    DaoSession mDaoSession = mDaoMaster.newSession();
		    MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
		    List<MySelectedSong> list = daoMySelectedSong.queryBuilder().where(MySelectedSongDao.Properties.SongId.eq(sid)).list();

		    if(list != null && !list.isEmpty()){
		    	daoMySelectedSong.deleteInTx(list);
		    }
		    
		}catch(Exception e){
		}finally{
			if(db != null) db.close();
		}
	}
	
	
	/**
	 * 获得我已选择的歌曲列表
	 */
	public static List<MySelectedSong> getMySelectedSongList(Context context){
		
		List<MySelectedSong> mMySelectedSongList = null;
		SQLiteDatabase mDB = null;
		try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
            // loadAll applies no ordering, unlike loadData. If the query fails, the caller gets an
            // empty list instead of null.
            mMySelectedSongList = daoMySelectedSong.loadAll();
	        
	    }catch(Exception e){
	    	
        }finally{
        	if(mDB != null) mDB.close();
        }
		
		if(mMySelectedSongList == null){
			mMySelectedSongList = new ArrayList<MySelectedSong>();
		}
		
        return mMySelectedSongList;
	}
	
	
	
	/**
	 * Returns the rows whose SongId is any of the given ids, or null if the query throws.
	 */
	public static List<MySelectedSong> getMySelectedSongListWhereInLists(Context context, String... sid){
		SQLiteDatabase mDB = null;
		List<MySelectedSong> mMySelectedSongList = null;
		try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            StringBuilder sb = new StringBuilder();
        	// Builds one placeholder per id; for three ids the clause becomes "SongId in (?,?,?)".
        	for(int i = 0; i < sid.length; i++){
        		sb.append("?");
        		if(i < sid.length - 1){
        			sb.append(",");
        		}
        	}
            MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
            // The ids are passed as bind arguments, so they are never pasted into the SQL text.
            mMySelectedSongList = daoMySelectedSong.queryRaw("where SongId in ("+sb.toString()+")", sid);
	        
	    }catch(Exception e){
	    	
        }finally{
        	if(mDB != null) mDB.close();
        }
        return mMySelectedSongList;
	}
	
	
	/**
	 * 清空当前已选择的歌曲列表
	 */
	public static void clearMySelectedSongList(Context context){
		// Empties the table and resets the save timestamp to 0.
		SQLiteDatabase mDB = null;
		try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            MySelectedSongDao daoMySelectedSong = mDaoSession.getMySelectedSongDao();
            daoMySelectedSong.deleteAll();
            // With the timestamp at 0, rows stored later count as expired in loadData, unless
            // addSelectedSong or saveTuneList writes a new time first.
            GlobalModel.getInst().mPrefs.edit()
            	.putLong(PREFERENCE_MY_SELECTED_SONG_LAST_SAVE_TIME, 0).commit();
	        
	    }catch(Exception e){
	    	
        }finally{
        	if(mDB != null) mDB.close();
        }
	}
	
	
	
}
