/*
 * Shows the current user's messages in a pull-to-refresh list backed by a LazyList of stored
 * MessageEntity rows, and routes taps on them to other screens. loadData asks the server for
 * messages newer than the model's latest cursor and has the message model store them;
 * fetchFromDisk then reloads the stored list and builds a fresh adapter. When there is no network,
 * only the reload from storage happens. A tap dispatches on the message's redirect type and then
 * marks the message read. The song PK path is a chain: loadPawn checks the user's pawn count,
 * getPKLock opens the waiting screen, and the waiting, alert and result screens report back
 * through local broadcasts whose actions are the three constants below, with mPKSong carried as
 * shared state along the way.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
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

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.MyMemberCardActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.CommentDetailActivity;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.dao.MessageEntity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MessageModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.GetMessageAPI;
import com.mirero.app.ktv.model.net.GetMyPawnAPI;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import de.greenrobot.dao.query.LazyList;

import java.util.HashMap;

public class MessageCenterFragment extends ReentryFragment implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    /**
     * Wrapper view that owns pull-to-refresh and the empty view; mListView is the inner ListView
     * it exposes, and the adapter is set on that.
     */
    private RefreshableListView mPullRefreshListView;
    private ListView mListView;
	/**
	 * Separately inflated error layout that the refreshable list shows while the adapter is empty;
	 * showDefaultPage changes its text and icon.
	 */
	private View mEmptyView;
	private TextView mEmptyText;
	
    /**
     * Formats each row's creation time in getView.
     */
    private DateUtil mDateUtil;
    
    /**
     * Reply action passed to SongPKWaitingActivity so that its lock outcome comes back to
     * mGetLockReceiver.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK = 
        "wanda.intent.action.get_lock_from_message_center";
    
    /**
     * Reply action passed to SongPKGetLockResultActivity; mGetLockResultReceiver answers it by
     * opening the lottery screen.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT = 
            "wanda.intent.action.get_lock_result_from_message_center";
    
    /**
     * Reply action attached to the retry button of the failed-lock alert; mReConnectReceiver
     * answers it by calling getPKLock again.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_RE_CONNECT = 
            "wanda.intent.action.re_connect_from_message_center";
    
    /**
     * Fragment-owned lazy list that the adapter reads directly. It is closed whenever
     * fetchFromDisk replaces it and again in onDestroy, so the list it holds stays open only while
     * it is current.
     */
    private LazyList<MessageEntity> mMessageList;
    
    private MessageAdapter mAdapter;
    
    private ProgressiveDialog mProgressDialog;
    
    private String mDeviceId;
    
    /**
     * Song chosen from a tapped PK challenge, with its singer set to the challenger. It is read
     * later by getPKLock and by the record screen after a lock is won, and it stays null until the
     * first such tap.
     */
    private Song mPKSong;
    
    /**
     * Pawn count from the latest successful GetMyPawnAPI reply; loadPawn branches on it.
     */
    private int mPawnCount;
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mDeviceId = KTVApplication.getInst().getUDID();
        
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
        
        // Registered here and unregistered in onDestroy, so login changes are heard for the whole
        // fragment lifetime, including while the view is destroyed. The three PK receivers live
        // only between onCreateView and onDestroyView.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mLoginStatusReceiver, 
                new IntentFilter("wanda.intent.action.login_changed"));
    }
    
    @Override
    public void onResume()
    {
        MobclickAgent.onEvent(getActivity(), "MESSAGE_ENTRY");
        
        // The flag is cleared at the start of loadData, so a refresh runs once per request.
        // Otherwise a redraw is enough to pick up read states changed by taps, because a tap sets
        // the entity's status to 1 in place.
        if (GlobalModel.getInst().mMessageModel.needRefresh())
        {
            loadData();
        }
        else
        {
            if (mAdapter != null)
            {
                mAdapter.notifyDataSetChanged();
            }
        }
        
        super.onResume();
        
        KTVMainActivity.setupFragment(this, 
                R.string.menu_message_center, 
                0, 
                null,
                false);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        closeProgressDialog();
        
        // Closing releases the list's underlying data; the isClosed check avoids closing twice
        // after fetchFromDisk already closed a replaced list.
        if (mMessageList != null && !mMessageList.isClosed())
        {
            mMessageList.close();
        }
        
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mLoginStatusReceiver);
    }
    
    /**
     * Any exception from dismiss is ignored so that onDestroy still closes the message list and
     * unregisters the login receiver afterwards.
     */
    private void closeProgressDialog()
    {
        if (mProgressDialog != null)
        {
            try
            {
                mProgressDialog.dismiss();
            }
            catch (Exception e)
            {
            
            }
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.message_center_fragment, null);
        
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout, null);
		
    	mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        
        mPullRefreshListView = (RefreshableListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullRefreshListView.setOnRefreshListener(this);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setShowIndicator(false);
        
        // With this set, the error layout appears whenever the adapter is empty, including before
        // the first fetch finishes.
        mPullRefreshListView.setEmptyView(mEmptyView);
        
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {   
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {   
                if (mAdapter != null)
                {
                    // The click id comes from getItemId, which returns the position, so casting it
                    // back to int gives the index into mMessageList.
                    final MessageEntity message = (MessageEntity)mAdapter.getItem((int)id);
                    
                    switch (message.getRedirectType())
                    {
                        case 1: // flower
							
                            MobclickAgent.onEvent(MessageCenterFragment.this.getActivity(), 
                                    "MESSAGE_FLOWER_CLICK");
							
                            // The payload is parsed again on every tap; a message counts only if
                            // the parse yields a song.
                            MessageModel.SongGroupMessage songGroupMessageFlower = 
                                new MessageModel.SongGroupMessage(message.getPayLoad());
                            
                            if (songGroupMessageFlower != null && songGroupMessageFlower.mSong != null)
                            {
                                startActivity(
                                        KTVMainActivity.buildStartPlayerIntent(MessageCenterFragment.this.getActivity(), 
                                                songGroupMessageFlower.mSong));
                            }
							
                            break;
							
                        case 2: // comment
							
                            MobclickAgent.onEvent(MessageCenterFragment.this.getActivity(), 
                                    "MESSAGE_COMMENT_CLICK");
							
                            MessageModel.SongGroupMessage songGroupMessageComment = 
                                new MessageModel.SongGroupMessage(message.getPayLoad());
                            
                            if (songGroupMessageComment != null && songGroupMessageComment.mSong != null)
                            {
                                startActivity(CommentDetailActivity.buildIntent(MessageCenterFragment.this.getActivity(), 
                                        songGroupMessageComment.mSong));
                            }
							
                            break;
							
                        case 3: // store coupon
							
                            MobclickAgent.onEvent(MessageCenterFragment.this.getActivity(), 
                                    "STORES_COUPON_CLICK");
							
                            // Coupon messages carry no target in the payload; every one opens the
                            // member card screen.
                            startActivity(new Intent(MessageCenterFragment.this.getActivity(), 
                                    MyMemberCardActivity.class));
							
                            break;
							
                        case 4: // store activity
							
                            MobclickAgent.onEvent(MessageCenterFragment.this.getActivity(), 
                                    "STORES_ACTIVITY_CLICK");
							
                            startActivity(KTVMainActivity.buildActivityIntent(MessageCenterFragment.this.getActivity()));
							
                            break;
							
                        case 5: // browser
							
                            // For browser messages the redirect value is the address to open and
                            // the title is reused as the page title.
                            startActivity(BrowserActivity.buildIntent(MessageCenterFragment.this.getActivity(), 
                                    message.getRedirectValue(),
                                    message.getMessageTitle(),
                                    null));
							
                            break;
						
						case 6: // song PK challenge
							
							// A PK challenge needs a login; without one the user is sent to sign
							// in and no PK state is set.
							if (GlobalModel.getInst().mLoginModel.isLoggedIn())
							{
								 MessageModel.SongGroupMessage songPKMessage = 
	                                		new MessageModel.SongGroupMessage(message.getPayLoad());
	                            
	                       		// The challenge goes ahead only with a song and at least one user.
	                       		// The first user becomes the song's singer before loadPawn, so the
	                       		// record screen started later receives the challenger with the
	                       		// song.
	                       		if (songPKMessage.mSong != null
	                       				&& songPKMessage.mUsers != null
	                       				&& !songPKMessage.mUsers.isEmpty())
	                       		{
	                       			mPKSong = songPKMessage.mSong;
	                       			
	                       			mPKSong.setSinger(songPKMessage.mUsers.get(0));
	                       			
	                       			loadPawn();
	                       		}
							}
							else
							{
								startActivity(new Intent(MessageCenterFragment.this.getActivity(), OAuthActivity.class));
							}
							
							break;
							
						case 7: // own song PK result
							
							if (GlobalModel.getInst().mLoginModel.isLoggedIn())
							{
								KTVMainActivity.switchContent(MessageCenterFragment.this, "my_song_pk");
							}
							else
							{
								startActivity(new Intent(MessageCenterFragment.this.getActivity(), OAuthActivity.class));
							}
							
							break;
							
                        default:
                            break;
                    }
                    
                    // This runs after every branch, even when nothing opened (unknown type, a
                    // missing song or a redirect to sign in), so every tapped message is stored as
                    // read.
                    message.setStatus(1);
                    GlobalModel.getInst().mMessageModel.updateMessage(message);
                    
                }
            }
        });
        
        // These registrations are undone in onDestroyView, so replies from the PK screens arrive
        // only while this view exists.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mGetLockReceiver, 
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mGetLockResultReceiver, 
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mReConnectReceiver, 
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT));
        
        // Loads every time the view is created, in addition to any refresh that onResume triggers.
        loadData();
        
        return view;
    }
    
    @Override
    public void onDestroyView()
    {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockResultReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mReConnectReceiver);
        
        super.onDestroyView();
    }
    
    /**
     * Does nothing until a PK challenge has been tapped. It is reached from two places: loadPawn
     * when the user has pawns, and mReConnectReceiver when the user retries after a failed lock.
     */
    private void getPKLock()
    {
    	if (mPKSong != null)
    	{
    		startActivity(SongPKWaitingActivity.buildIntent(getActivity(), 
                    mPKSong.mId, 
                    INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
    	}
    }
    
    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
        	if (MessageCenterFragment.this.getActivity() == null
	    			|| MessageCenterFragment.this.getActivity().isFinishing())
	    	{
	    		return;
	    	}
        	
        	// Only a change to the logged-in state reloads; on logout the list shown stays as it
        	// is until the next refresh.
        	if (intent.getAction().equals("wanda.intent.action.login_changed"))
            {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn())
                {
                	if (MessageCenterFragment.this.getActivity() == null
			    			|| MessageCenterFragment.this.getActivity().isFinishing()
			    			|| mListView == null)
			    	{
			    		return;
			    	}
                	
                	// Detaching the adapter first stops the list from drawing the previous user's
                	// messages while the new request is running.
                	mListView.setAdapter(null);
                    loadData();
                }
            }
        }
    };
    
    private BroadcastReceiver mGetLockReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
        	if (MessageCenterFragment.this.getActivity() == null
        			|| MessageCenterFragment.this.getActivity().isFinishing())
        	{
        		return;
        	}
        	
        	// Runs on the reply from the waiting screen. Success and locked opens recording of
        	// mPKSong, while success without the lock offers a retry that comes back through the
        	// reconnect action.
        	if (intent != null 
        			&& intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK))
            {
        		boolean success = SongPKWaitingActivity.isSuccess(intent);
        		
        		if (success)
        		{
        			boolean locked = SongPKWaitingActivity.isLocked(intent);
        			
        			if (!locked)
                    {
                        //没拿到锁
        				startActivity(SongPKAlertActivity.buildIntent(getActivity(), 
        						getString(R.string.song_pk_go_pk_failure),
        						getString(R.string.song_pk_restart),
        						null,
        						INTERNAL_BROADCAST_RECEIVER_RE_CONNECT,
        						null, 
        						null));
                    }
                    else
                    {
                        //拿到锁
                        startActivity(RecordSongActivity.buildIntent(getActivity(), 
                                    mPKSong));
                    }
        		}
        		else
        		{
        			// On failure, status 0 opens nothing, 849 or 850 open the result screen, and
        			// any other status shows the server message in an alert. For example, status
        			// 850 goes to the result screen, which replies with the lock-result action.
        			int status = SongPKWaitingActivity.getStatus(intent);
        			
        			if (status != 0 && status != 850 && status != 849)
        			{
        				startActivity(SongPKAlertActivity.buildIntent(getActivity(), 
            					SongPKWaitingActivity.getMessage(intent),
            					getString(R.string.dialog_ok),
            					null,
            					null,
            					null,
            					null));
        			}
        			else if (status == 850 || status == 849)
        			{
        				startActivity(SongPKGetLockResultActivity.buildIntent(
        						getActivity(), 
        						status, 
        						SongPKWaitingActivity.getMessage(intent), 
        						false, 
        						INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        			}
        		}
            }
        }
    };
    
    private BroadcastReceiver mGetLockResultReceiver = new BroadcastReceiver()
    {   
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	if (MessageCenterFragment.this.getActivity() == null
        			|| MessageCenterFragment.this.getActivity().isFinishing())
        	{
        		return;
        	}
        	
        	if (intent != null 
        			&& intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT))
            {
                // The only reaction to the result screen's reply is to open the lottery; the
                // intent's extras are not read.
                LotteryActivity.startLotteryActivity(getActivity());
            }
        }
    };
    
    private BroadcastReceiver mReConnectReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	if (MessageCenterFragment.this.getActivity() == null
        			|| MessageCenterFragment.this.getActivity().isFinishing())
        	{
        		return;
        	}
        	
            if (intent != null 
    			&& intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT))
            {
            	// A retry repeats the lock request for the same mPKSong without checking pawns
            	// again.
            	getPKLock();
            }
        }
    };
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        loadData();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
    
    }
    
    /**
     * Fetches from the server when the network is up; otherwise it falls back to the stored
     * messages and shows an offline notice.
     */
    private void loadData()
    {   
        if (NetworkUtils.isNetworkAvaliable(getActivity()))
        {
            // Cleared before the request starts so that onResume does not start a second request
            // while this one runs.
            GlobalModel.getInst().mMessageModel.setNeedRefresh(false);
            
            hiddenDefaultPage();
            
            mPullRefreshListView.setRefreshing();
            
            // The same uid is captured for the request cursor and for storing the reply, so a
            // login change during the request still stores the messages under the uid they were
            // fetched for.
            final int uid = GlobalModel.getInst().mLoginModel.getLatestLoginUid();
            
            GetMessageAPI api = new GetMessageAPI(uid, mDeviceId,
                    GlobalModel.getInst().mMessageModel.getLatestMessageCursor(uid));
            
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback(){
                @Override
                public void OnRemoteApiFinish(BasicResponse response)
                {
                    if (response.status == 0)
                    {
                        GetMessageAPI.GetMessageAPIResponse rsp = 
                            (GetMessageAPI.GetMessageAPIResponse)response;
                        
                        // Storing happens before the activity check, so fetched messages are saved
                        // even if the screen is gone when the reply arrives.
                        GlobalModel.getInst().mMessageModel.updateMessages(uid, rsp.mList);
                    }
                    
                    if (getActivity() == null || getActivity().isFinishing())
                    {
                        return;
                    }
                    
                    mPullRefreshListView.onRefreshComplete();
                    
                    // The list is reloaded from storage on success and failure alike, so a failed
                    // request still shows what was saved before.
                    fetchFromDisk();
                    
                    if (response.status == 0)
                    {
                        mPullRefreshListView.setLastUpdatedLabel(
                                DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));
                    }
                    else
                    {
                        showToast(response.msg);
                    }
                }
            }); 
            WandaRestClient.execute(api);
        }
        else
        {        
	    	mPullRefreshListView.onRefreshComplete();
	  	    	    	
	    	fetchFromDisk();
	    
	    	// fetchFromDisk has already shown the no-data text for an empty list; this overrides
	    	// it with the network error text. A null list keeps the no-data text.
	    	if (mMessageList != null && mMessageList.isEmpty())
	    	{
				showDefaultPage(getString(R.string.errcode_network_unavailable));
	    	}
	    	
	    	showToast(R.string.errcode_network_unavailable);
        }
    }
    
    /**
     * Keeps the previous list when the model returns null and closes the old list only when a new
     * one replaces it. A new adapter is always created over whatever list is current.
     */
    private void fetchFromDisk()
    {
        if (mListView != null)
        {
            int uid = GlobalModel.getInst().mLoginModel.getLatestLoginUid();
            
            LazyList<MessageEntity> messageList = GlobalModel.getInst().mMessageModel.loadMessages(uid);
            
            // Detached before a list may be closed, so the ListView never reads from a closed
            // list.
            mListView.setAdapter(null);
            
            if (messageList != null)
            {
                if (mMessageList != null && !mMessageList.isClosed())
                {
                    mMessageList.close();
                }
                mMessageList = messageList;
            }
            
            if (mMessageList != null)
            {
                mAdapter = new MessageAdapter(getActivity());
                mListView.setAdapter(mAdapter);
            }
            
            // Covers both a null list and an empty one; the empty view then shows the no-data
            // text.
            if (mMessageList == null || mMessageList.isEmpty())
            {
                showDefaultPage(getString(R.string.message_center_no_data));
            }
        }
    }
    
    /**
     * Holds the child views of one row, found once when the row is inflated and kept in the row's
     * tag for reuse when the row is recycled.
     */
    static class ViewHolder
    {
        ImageView mReadStatusImageView;
        
        ImageView mAvatarImageView;
        
        TextView mTitleTextView;
        
        TextView mContentTextView;
        
        TextView mDateTextView;
        
        public static ViewHolder findAndCacheViews(View view)
        {
            ViewHolder viewHolder = new ViewHolder();
            
            viewHolder.mReadStatusImageView = 
                (ImageView) view.findViewById(R.id.read_status);
            viewHolder.mAvatarImageView = 
                (ImageView) view.findViewById(R.id.avatar);
            viewHolder.mTitleTextView = 
                (TextView) view.findViewById(R.id.title);
            viewHolder.mContentTextView = 
                (TextView) view.findViewById(R.id.content);
            viewHolder.mDateTextView = 
                (TextView) view.findViewById(R.id.date);
            
            // getView reads the holder back from this tag when Android hands it a recycled row.
            view.setTag(viewHolder);
            
            return viewHolder;
        }
    }
    
    /**
     * Reads the fragment's mMessageList directly, so it must be replaced whenever that list
     * changes, as fetchFromDisk does.
     */
    class MessageAdapter extends BaseAdapter
    {
        private final LayoutInflater mInflater;

        private int mLightBrownColor;
        
        private int mHighlightColor;
        
        public MessageAdapter(final Context c)
        {
            mInflater = LayoutInflater.from(c);
            
            Resources res = c.getResources();
            // Song-related rows use the light brown title color; all other types use the highlight
            // color.
            mLightBrownColor = res.getColor(R.color.light_brown_color);
            mHighlightColor = res.getColor(R.color.hightlight_color);
        }
        
        public int getCount()
        {
            return mMessageList == null ? 0 : mMessageList.size();
        }

        /**
         * Delegates to the lazy list, which loads the entity at that position on demand.
         */
        public Object getItem(int position)
        {
            return mMessageList.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Each branch sets the title color, typeface and content visibility, because a recycled
         * row may last have shown a different message type.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            View view = convertView;
            
            if (view == null)
            {
                view = mInflater.inflate(R.layout.listitem_message_center, null);
                viewHolder = ViewHolder.findAndCacheViews(view);
            }
            else
            {
                viewHolder = (ViewHolder)view.getTag();
            }
            
            MessageEntity message = (MessageEntity)getItem(position);
            
            // Status 1 marks a message read and hides the unread marker; any other value shows it.
            if (message.getStatus() == 1)
            {
            	viewHolder.mReadStatusImageView.setVisibility(View.INVISIBLE);
            }
            else
            {
            	viewHolder.mReadStatusImageView.setVisibility(View.VISIBLE);
            }
            
            int messageType = message.getRedirectType();
            
            switch (messageType)
            {
                case 1: // flower
                case 2: // comment
                    viewHolder.mTitleTextView.setTextColor(mLightBrownColor);
                    
                    String title = "";
                    
                    MessageModel.SongGroupMessage songGroupMessage = 
                        new MessageModel.SongGroupMessage(message.getPayLoad());
                    
                    // The avatar and title are filled only when the payload has a song and at
                    // least one user; otherwise the title is empty.
                    if (songGroupMessage != null 
                            && songGroupMessage.mUsers != null 
                            && !songGroupMessage.mUsers.isEmpty()
                            && songGroupMessage.mSong != null)
                    {
                        ImageLoader.getInstance().displayImage(songGroupMessage.mUsers.get(0).getSmallPicUri(), 
                                viewHolder.mAvatarImageView,
                                GlobalModel.getInst().mListItemCircleAvatarOptions);
                        
                        // The wording depends on the number of users. With 1, 2 or 3 users their
                        // nicknames are all named; with more, the first three are named and the
                        // total is passed too. For example, 5 users gives the three nicknames, the
                        // count 5 and the song name.
                        if (songGroupMessage.mUsers.size() == 1)
                        {
                            title = getString(messageType == 2 ?
                                    R.string.group_message_comment_one :
                                    R.string.group_message_flower_one, 
                                    songGroupMessage.mUsers.get(0).mNick,
                                    songGroupMessage.mSong.mName);
                        }
                        else if (songGroupMessage.mUsers.size() == 2)
                        {
                            title = getString(messageType == 2 ?
                                    R.string.group_message_comment_two :
                                    R.string.group_message_flower_two, 
                                    songGroupMessage.mUsers.get(0).mNick,
                                    songGroupMessage.mUsers.get(1).mNick,
                                    songGroupMessage.mSong.mName);
                        }
                        else if (songGroupMessage.mUsers.size() == 3)
                        {
                            title = getString(messageType == 2 ?
                                    R.string.group_message_comment_three :
                                    R.string.group_message_flower_three, 
                                    songGroupMessage.mUsers.get(0).mNick,
                                    songGroupMessage.mUsers.get(1).mNick,
                                    songGroupMessage.mUsers.get(2).mNick,
                                    songGroupMessage.mSong.mName);
                        }
                        else
                        {
                            title = getString(messageType == 2 ?
                                    R.string.group_message_comment_more :
                                    R.string.group_message_flower_more, 
                                    songGroupMessage.mUsers.get(0).mNick,
                                    songGroupMessage.mUsers.get(1).mNick,
                                    songGroupMessage.mUsers.get(2).mNick,
                                    songGroupMessage.mUsers.size(),
                                    songGroupMessage.mSong.mName);
                        }
                    }
                    
                    viewHolder.mTitleTextView.setTypeface(null, Typeface.NORMAL);
                    // Titles go through Html.fromHtml so that the format strings can carry markup
                    // around names.
                    viewHolder.mTitleTextView.setText(Html.fromHtml(title));
                    
                    viewHolder.mContentTextView.setVisibility(View.GONE);
                    
                    break;
					
				case 6: // song PK challenge
                    viewHolder.mTitleTextView.setTextColor(mLightBrownColor);
                    
                    String pkTitle = "";
                    
                    MessageModel.SongGroupMessage songPKMessage = 
                        new MessageModel.SongGroupMessage(message.getPayLoad());
                    
                    if (songPKMessage != null 
                            && songPKMessage.mUsers != null 
                            && !songPKMessage.mUsers.isEmpty()
                            && songPKMessage.mSong != null)
                    {
                        ImageLoader.getInstance().displayImage(songPKMessage.mUsers.get(0).getSmallPicUri(), 
                                viewHolder.mAvatarImageView,
                                GlobalModel.getInst().mListItemCircleAvatarOptions);
                        
                        // A PK challenge row gets a title only when it has exactly one user; with
                        // more, the title stays empty.
                        if (songPKMessage.mUsers.size() == 1)
                        {
                            pkTitle = getString(R.string.group_message_song_pk, 
                                    songPKMessage.mUsers.get(0).mNick,
                                    songPKMessage.mSong.mName);
                        }
                    }
                    
                    viewHolder.mTitleTextView.setTypeface(null, Typeface.NORMAL);
                    viewHolder.mTitleTextView.setText(Html.fromHtml(pkTitle));
                    
                    viewHolder.mContentTextView.setVisibility(View.GONE);
                    
                    break;
                    
				
				case 7: // own song PK result
                    viewHolder.mTitleTextView.setTextColor(mLightBrownColor);
                    
                    String selfPkResultTitle = "";
                    
                    MessageModel.SongGroupMessage selfPkResultMessage = 
                        new MessageModel.SongGroupMessage(message.getPayLoad());
                    
                    if (selfPkResultMessage != null 
                            && selfPkResultMessage.mUsers != null 
                            && !selfPkResultMessage.mUsers.isEmpty()
                            && selfPkResultMessage.mSong != null)
                    {
                        ImageLoader.getInstance().displayImage(selfPkResultMessage.mUsers.get(0).getSmallPicUri(), 
                                viewHolder.mAvatarImageView,
                                GlobalModel.getInst().mListItemCircleAvatarOptions);
                        
                        if (selfPkResultMessage.mUsers.size() == 1)
                        {
                            // The title for a PK result is built from the first user's nickname
                            // and the message's own content, not from the song.
                            selfPkResultTitle = getString(R.string.group_message_song_pk_result, 
                                    selfPkResultMessage.mUsers.get(0).mNick,
                                    message.getMessageContent());
                        }
                    }
                    
                    viewHolder.mTitleTextView.setTypeface(null, Typeface.NORMAL);
                    viewHolder.mTitleTextView.setText(Html.fromHtml(selfPkResultTitle));
                    
                    viewHolder.mContentTextView.setVisibility(View.GONE);
                    
                    break;
					
                default:
                
                    // System messages get a fixed avatar, a bold title and a visible content line,
                    // unlike the song-related types.
                    viewHolder.mTitleTextView.setTextColor(mHighlightColor);
                    
                    viewHolder.mAvatarImageView.setImageResource(R.drawable.sysmsg_head);
                    
                    viewHolder.mTitleTextView.setTypeface(null, Typeface.BOLD);
                    viewHolder.mTitleTextView.setText(message.getMessageTitle());
                    
                    viewHolder.mContentTextView.setVisibility(View.VISIBLE);
                    viewHolder.mContentTextView.setText(message.getMessageContent());
                    
                    break;
            }
            
            viewHolder.mDateTextView.setText(
                    mDateUtil.formatDate(message.getCreateTime()));
            
            return view;
        }
    }
    
    /**
     * Asks the server how many pawns the user holds before a PK challenge. With none, the result
     * screen opens straight away; with some, the lock request goes ahead.
     */
    private void loadPawn()
    {
    	int pkUid = GlobalModel.getInst().mLoginModel.getUid();
    
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", pkUid);
    	
        GetMyPawnAPI api = new GetMyPawnAPI(params);
        
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback()
        {
            @Override
            public void OnRemoteApiFinish(BasicResponse response)
            {
            	FragmentActivity activity = MessageCenterFragment.this.getActivity();
            	
            	// The reply can arrive after the screen has closed; then nothing is shown.
            	if (activity == null || activity.isFinishing())
		    	{
		    		return;
		    	}
            	
            	if (response.status == 0)
                {
            		GetMyPawnAPI.GetMyPawnAPIResponse rsp = (GetMyPawnAPI.GetMyPawnAPIResponse)response;
            		mPawnCount = rsp.mMyPawnCount;
            		
            		// With zero pawns the result screen opens with status 850. Its flag is true
            		// only when the lottery is available, and each choice uses a different
            		// message.
            		if (mPawnCount == 0)
            		{
            			//没有奖品去应战
            			if (LotteryActivity.isLotteryAvailable())
            			{
            				//有机会中奖
            				startActivity(SongPKGetLockResultActivity.buildIntent(
            						getActivity(), 
            						850, 
            						MessageCenterFragment.this.getString(R.string.song_pk_no_pawn_to_challenge), 
            						true, 
            						INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
            			}
            			else
            			{
            				//无机会中奖
            				startActivity(SongPKGetLockResultActivity.buildIntent(
            						getActivity(), 
            						850, 
            						MessageCenterFragment.this.getString(R.string.song_pk_no_pawn_to_challenge_no_lottery), 
            						false, 
            						INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
            			}
            			
            			// Asks the song PK screen to refresh, since the challenge ended without a
            			// lock request.
            			SongPkMainFragment.sendRefreshBroadCast(MessageCenterFragment.this.getActivity());
            		}
            		else
            		{
            			//有奖品去应战
            			getPKLock();
            		}
                }
                else
                {
                	Toast.makeText(MessageCenterFragment.this.getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        WandaRestClient.execute(api);
    }
    
    /**
     * Changes only the empty view's text and icon; the list shows that view when its adapter has
     * no rows.
     */
    private void showDefaultPage(String str)
    {
    	mEmptyText.setText(str);
      	mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
    }
    
    private void hiddenDefaultPage()
    {
    	
    }
    
    /**
     * Toasts appear only while the fragment is visible, so a request that finishes in the
     * background stays silent.
     */
    private void showToast(String str)
    {
    	if (this.isVisible())
	    {
    		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	    }
    }
    
    /**
     * Same visibility rule as the String overload, for a string resource id.
     */
    private void showToast(int resId)
    {
        if (this.isVisible())
	    {
    		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	    }
    }
}
