/*
 * Shows one user's song PK history as a paged list with win, loss and draw counts for each song,
 * inside the pull-to-refresh list owned by MySongPkFragment. The user arrives through the
 * arguments built by setBundle. loadData either asks the provider to fetch a page for that user,
 * or reads stored rows with PROJECTIONS, paging by the adapter's current row count. The adapter
 * binds rows through cached ViewHolders, a row tap plays the song built by getSong, and each row's
 * more button opens a context menu whose challenge and share actions read the same row. Responses
 * of the list model go through the inherited handling and, for an empty history, also to the
 * empty-view listener.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.assist.TakeSongBetActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MySongPkHistoryListModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;

public class MySongPkHistoryFragment extends BaseListModelFragment<ListView, MySongPkHistoryListModel.Response> {

    /**
     * Argument key shared by setBundle, which writes the user, and onCreateFragmentView, which
     * reads it back.
     */
    private final static String EXTRA_USER = "user";
	
    /**
     * Column order is fixed: every column index field below is a position in this array, so
     * inserting or reordering a name shifts them all.
     */
    private final static String[] PROJECTIONS = {
            "_id",
            "SongId",
            "SongUri",
            "LyricId",
            "LyricUri",
            "SongName",
            "Artist",
            "SingTime",
            "SongDuration",
            "EnjoyCount",
            "ShareCount",
            "LikeCount",
            "CommentCount",
            "CommentContent",
            "UserId",
            "SingerInfo",
            "IsFavoriteByMe",
            "SongScore",
            "PicName",
            "Nick",
            "Sex",
            "Grade",
            "Type",
            "IsPK",
            "Score",
            "WinCount",
            "LoseCount",
            "PKId",
            "PKCreateTime",
            "PKMessage",
            "PKSongId",
            "LatestPKId",
            "DrawCount",
            "CreateTime"
    };
	
    private ListView mListView;
    /**
     * Passed unchanged to TakeSongBetActivity by the challenge action.
     */
    private int mPawnNum;
    
    private AlertDialogMenu mContextMenu;

    /**
     * Set from the arguments; when it is null, onCreateFragmentView opens OAuthActivity instead of
     * showing this user's history.
     */
    private User mUser = null;
    
    /**
     * Positions into PROJECTIONS, e.g. 1 is SongId and 5 is SongName; columns 18 to 24 and 27 to
     * 31 are fetched but not read by index here.
     */
    private final int mSongIdColumnIndex = 1;
    private final int mSongUriColumnIndex = 2;
    private final int mSongLyricIdColumnIndex = 3;
    private final int mLyricUriColumnIndex = 4;
    private final int mSongNameColumnIndex = 5;
    private final int mSongArtistColumnIndex = 6;
    private final int mSingTimeColumnIndex = 7;
    private final int mSongDurationColumnIndex = 8;
    private final int mEnjoyCountColumnIndex = 9;
    private final int mShareCountColumnIndex = 10;
    private final int mLikeCountColumnIndex = 11;
    private final int mCommentCountColumnIndex = 12;
    private final int mCommentContentColumnIndex = 13;
    private final int mUserIdColumnIndex = 14;
    private final int mSingerInfoColumnIndex = 15;
    private final int mIsFavoriteByMeColumnIndex = 16;
    private final int mSongScoreColumnIndex = 17;
    /**
     * Win and lose counts sit at 25 and 26 and draws at 32, because DrawCount comes late in
     * PROJECTIONS.
     */
    private final int mPKWinCountColumnIndex = 25;
    private final int mPKLoseCountColumnIndex = 26;
    private final int mPKDrawCountColumnIndex = 32;
    
    /**
     * CreateTime is the last column, 33.
     */
    private final int mCreateTimeColumnIndex = 33;
    
    /**
     * Told when the list gains rows (code 0) or when the history is empty (-10008); set by
     * setOnEmtpyViewListener.
     */
    private OnEmtpyViewListener mEmtpyViewListener;

    @Override
    protected void loadData(boolean fadeIn, boolean loadMore, boolean isUpdate, boolean fetchLocal) {
        // Load-more starts after the rows the adapter already holds: with 40 rows loaded the next
        // page begins at 40, while a refresh starts at 0.
        int start = 0;
        if (loadMore) {
            start = mAdapter.getCount();
        }
        // Remote path: the paging values travel as the selection "uid =? AND start =? AND num =?
        // AND order =?" with args such as {uid, "40", "20", "0"}, not as a row query, so no
        // projection is passed.
        if (fadeIn) {
            StringBuffer where = new StringBuffer();
            where.append("uid");
            where.append(" =? AND ");
            where.append("start");
            where.append(" =? AND ");
            where.append("num");
            where.append(" =? AND ");
            where.append("order");
            where.append(" =?");
            String[] whereArgs = new String[] {
                    Integer.toString(mUser.mUid),
                    Integer.toString(start),
                    Integer.toString(mPageSize),
                    Integer.toString(0)
            };
            query(fadeIn, loadMore, isUpdate, 
                    DataProvider.getUri(MySongPkHistoryListModel.class, loadMore, fetchLocal),
                    null,
                    where.toString(),
                    whereArgs,
                    null);
        } else {
            // Local path: the paging clause rides on the sort string, giving for example "_id ASC
            // LIMIT 20 OFFSET 40", and rows come back in PROJECTIONS order so the index fields
            // line up.
            StringBuffer orderBy = new StringBuffer();
            orderBy.append("_id");
            orderBy.append(" ASC");
            orderBy.append(" LIMIT ");
            orderBy.append(Integer.toString(mPageSize));
            orderBy.append(" OFFSET ");
            orderBy.append(start);
            query(fadeIn, loadMore, isUpdate, 
                    DataProvider.getUri(MySongPkHistoryListModel.class, loadMore, fetchLocal),
                    PROJECTIONS,
                    null,
                    null,
                    orderBy.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu order is challenge, share, cancel; the cancel item uses its own layout and has no
        // listener.
        mContextMenu = new AlertDialogMenu.Builder(getActivity())
        .setViewLayoutId(R.layout.dialog_context_menu)
        .setDefaultItemViewLayoutId(R.layout.context_menu_item)
        .build();
        mContextMenu.addMenuItem(R.string.challenge, mChallengeClickListener, true);
        mContextMenu.addMenuItem(R.string.share, mShareClickListener, true);
        mContextMenu.addMenuItem(R.string.cancel, R.layout.context_menu_item_cancel, null, true);
    }

    @Override
    protected View onCreateFragmentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Arguments come from setBundle; without them mUser stays null.
    	Bundle bundle = getArguments();
		if (bundle != null) {
		    mUser = (User)bundle.getSerializable(EXTRA_USER);
		}
        // Page size used by both loadData branches, as num and as LIMIT.
        mPageSize = 20;
        // The list widget is taken from a static field of MySongPkFragment, so that fragment must
        // have created it before this view is built.
        mPullToRefreshWidget = MySongPkFragment.mRefreshableListView;
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);
        mListView = mPullToRefreshWidget.getRefreshableView();
        // Starts with no cursor; rows arrive later through the adapter's cursor swaps.
        mAdapter = new MySongPkHistoryListAdapter(getActivity(), null, false);
        View headerView =inflater.inflate(R.layout.listheader_empty_layout, null);
        // The unselectable header shifts ListView positions by one, which is why the click handler
        // uses the cursor position kept in the ViewHolder instead of the position argument.
        mListView.addHeaderView(headerView, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The analytics event is counted only when viewing another user's history.
            	if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
            		MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_PLAYSONG");
            	}
                // A view without a ViewHolder tag, such as the header, is ignored.
                ViewHolder holder = (ViewHolder)view.getTag();
                if (holder != null) {
                    PageCursor cursor = (PageCursor)mAdapter.getItem(holder.mPosition);
                    Song song = getSong(cursor);
                    startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(), song));
                }
            }
        });
        
        // With no user there is nothing to show, so the login state is cleared and the login
        // screen opened.
        if (mUser == null) {
			GlobalModel.getInst().mLoginModel.setLoginState(false);
			startActivity(new Intent(getActivity(), OAuthActivity.class));
		} else {
			// Hides the delete entry when the history belongs to another user.
			if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
				mContextMenu.setMenuItemVisiable(R.string.delete, View.GONE);
			}
		}
		// Returns null because the list lives inside MySongPkFragment's widget, not in a root view
		// of this fragment.
		return null;
    }
    
    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {
        // The window's decor view is passed as the root in place of the given one, since this
        // fragment builds no root view.
        super.onCreateEmptyView(inflater, getActivity().getWindow().getDecorView());
    }
    
    /**
     * Builds the arguments read by onCreateFragmentView, storing the user as a Serializable under
     * EXTRA_USER.
     */
    public static Bundle setBundle(User user) {
    	 Bundle bundle = new Bundle();
         bundle.putSerializable(EXTRA_USER, user);
         return bundle;
    }

    private View.OnClickListener mChallengeClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as the adapter position of the row the menu was
            // opened for.
            int position = (Integer)v.getTag();
            PageCursor cursor = (PageCursor)mAdapter.getItem(position);
            // Columns 1 and 3 are SongId and LyricId in PROJECTIONS.
            String siid = cursor.getString(1);
            String sid = cursor.getString(3);
            TakeSongBetActivity.RedirectToThis(getActivity(), siid, sid, mPawnNum,
                    SongPkMainFragment.INTERNAL_BROADCAST_RECEIVER_REFRESH_MY_PAWN);
        }
    };
    
    private View.OnClickListener mShareClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	// The share event is counted only for another user's history.
        	if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
        		MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_SONGACTION_SHARE");
        	}
            int position = (Integer)v.getTag();
            PageCursor cursor = (PageCursor)mAdapter.getItem(position);
            Song song = getSong(cursor);
            ShareSelector.startShareSelector(getActivity(), song);
        }
    };
    
    private View.OnClickListener mMoreActionListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
        		MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_SONGACTION");
        	}
            int position = (Integer)v.getTag();
            // Opens the menu tagged with this row's position, which the challenge and share
            // listeners read back as an Integer.
            mContextMenu.showWithTag(position);
        }
    };

    /**
     * Binds PageCursor rows to listitem_song_pk_history views, showing only the song name and the
     * PK counts.
     */
    class MySongPkHistoryListAdapter extends PageCursorAdapter {
        
        private final LayoutInflater mInflater;

        public MySongPkHistoryListAdapter(Context context,
                Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            // Each new row view gets its ViewHolder attached as its tag before bindView runs,
            // since bindView reads it without a null check.
            View convertView = mInflater.inflate(R.layout.listitem_song_pk_history, null);
            ViewHolder.findAndCacheViews(convertView);
            return convertView;
        }
        
        @Override
        public PageCursor swapCursor(Cursor newCursor) {
            PageCursor ret = super.swapCursor(newCursor);
            // A non-empty cursor tells the listener with code 0 so it can drop an empty-state
            // view; an empty or null cursor sends nothing.
            if (newCursor  != null && newCursor.getCount()>0 && mEmtpyViewListener != null) {
                mEmtpyViewListener.onEmptyView(0, null, null);
            }
            return ret;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder)view.getTag();
            // The cursor position is kept so that clicks on the row and on its more button fetch
            // the same row from the adapter.
            holder.mPosition = cursor.getPosition();
            holder.mMoreAction.setTag(Integer.valueOf(holder.mPosition));
            holder.mMoreAction.setOnClickListener(mMoreActionListener);
            holder.mSongName.setText(cursor.getString(mSongNameColumnIndex));
            // Counts are shown as plain integers, e.g. a WinCount of 3 shows "3".
            holder.mWin.setText(Integer.toString(cursor.getInt(mPKWinCountColumnIndex)));
            holder.mLoss.setText(Integer.toString(cursor.getInt(mPKLoseCountColumnIndex)));
            holder.mDraw.setText(Integer.toString(cursor.getInt(mPKDrawCountColumnIndex)));
        }
        
    }
    
    /**
     * Holds the row's child views so bindView avoids repeated lookups; mPosition is refreshed on
     * every bind.
     */
    private static class ViewHolder {

        int mPosition;
        
        ImageButton mMoreAction;
        TextView mSongName;
        TextView mWin;
        TextView mLoss;
        TextView mDraw;
            
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder ret = new ViewHolder();
            ret.mMoreAction = (ImageButton)view.findViewById(R.id.action);
            ret.mSongName = (TextView)view.findViewById(R.id.song_name);
            ret.mWin = (TextView)view.findViewById(R.id.win);
            // The loss count is shown in the view with id defeat.
            ret.mLoss = (TextView)view.findViewById(R.id.defeat);
            ret.mDraw = (TextView)view.findViewById(R.id.draw);
            view.setTag(ret);
            return ret;
        }
    }
    
    /**
     * Builds a playable song from columns 1 to 17 of the row the cursor currently sits on.
     * IsFavoriteByMe counts as true only when it equals 1, and the filled TopSong is turned into a
     * Song by Song.convert.
     */
    private Song getSong(PageCursor cursor) {
        TopSong song = new TopSong();
        song.setSongId(cursor.getString(mSongIdColumnIndex));
        song.setSongUri(cursor.getString(mSongUriColumnIndex));
        song.setLyricId(cursor.getString(mSongLyricIdColumnIndex));
        song.setLyricUri(cursor.getString(mLyricUriColumnIndex));
        song.setSongName(cursor.getString(mSongNameColumnIndex));
        song.setArtist(cursor.getString(mSongArtistColumnIndex));
        song.setSingTime(cursor.getLong(mSingTimeColumnIndex));
        song.setSongDuration(cursor.getInt(mSongDurationColumnIndex));
        song.setEnjoyCount(cursor.getInt(mEnjoyCountColumnIndex));
        song.setShareCount(cursor.getInt(mShareCountColumnIndex));
        song.setLikeCount(cursor.getInt(mLikeCountColumnIndex));
        song.setCommentCount(cursor.getInt(mCommentCountColumnIndex));
        song.setCommentContent(cursor.getString(mCommentContentColumnIndex));
        song.setUserId(cursor.getInt(mUserIdColumnIndex));
        song.setSingerInfo(cursor.getString(mSingerInfoColumnIndex));
        song.setIsFavoriteByMe(cursor.getInt(mIsFavoriteByMeColumnIndex) == 1);
        song.setSongScore(cursor.getInt(mSongScoreColumnIndex));
        return Song.convert(song);
    }
    
    /**
     * Runs the inherited status handling first; for status -10008, the empty-history case, the
     * listener also gets the song_pk_no_history text.
     */
    public void onEvent(MySongPkHistoryListModel.Response response) {
        handleProviderResponse(response);
        if (response.getStatus() == -10008) {
            mEmtpyViewListener.onEmptyView(-10008, getString(R.string.song_pk_no_history), null);
        }
    }

    /**
     * Model whose provider URI loadData builds and whose responses onEvent handles.
     */
    protected Class<? extends AbstractModel> getModelClass() {
        return MySongPkHistoryListModel.class;
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnEmtpyViewListener(OnEmtpyViewListener listener) {
        mEmtpyViewListener = listener;
    }
}
