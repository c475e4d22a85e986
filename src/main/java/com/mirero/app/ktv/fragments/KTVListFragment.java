/*
 * Shows a pull-down list of KTV stores queried from DataProvider and, when a row is tapped, stores
 * the choice as GlobalModel's closest KTV and finishes the activity. The enter type from
 * KTVListActivity drives the rest: on automatic entry (0) the tips layout and a "closest to me"
 * row are shown, the row filled by a location-based user-city request; on manual entry (1) that
 * row appears only when the previously stored store is found in the loaded cursor. Back and close
 * on automatic entry pick the located or a default store if none was chosen yet. The first row
 * pick ever also sends a local switch_to_ktvroom broadcast.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.KTVListActivity;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KTVListModel;
import com.mirero.app.ktv.model.net.UserCityAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

/**
 * KTV列表Fragment
 */
public class KTVListFragment extends
BaseListModelFragment<ListView, KTVListModel.Response> implements View.OnClickListener {
	
	/**
	 * Preference key that turns true on the first row pick; once set, the switch broadcast is
	 * never sent again.
	 */
	private static final String FIRST_CHOOSED_KTV_KEY = "first_choosed_ktv_key";
	/**
	 * Order matters: the column index fields below are positions in this array, with _id at 0.
	 */
	private static final String[] PROJECTIONS = {
		"_id",
		"KtvId",
		"KtvName",
		"KtvCity",
		"CreateTime"
	};
	
	private KTVInfo mKtvInfo ; 
	private View mClosestToMeView;
	private TextView mKtvNameView;
	private TextView mTitleView;
	private View mTipsLayout;
	private ImageView mLeftBtn;
	private ImageButton mTipsCloseBtn;
	private TextView mTipsTv;
	
	/**
	 * Must match PROJECTIONS positions; when loadData filters by user id it passes no projection,
	 * so these indices then depend on the provider's default columns.
	 */
	private final int mKtvIdColumnIndex = 1;
	private final int mKtvNameColumnIndex = 2;
	private final int mKtvCityColumnIndex = 3;
	private final int mCreateTimeColumnIndex = 4;
	
	private int mEnterType;			// 0: 自动进, 1:手动进
	/**
	 * Captured once when the view is created; OnDataReady searches the cursor for this id on
	 * manual entry.
	 */
	private int mClosestKtvId;
	public static final String INTERNAL_BROADCAST_RECEIVER_SWITCH_TO_KTVROOM = "switch_to_ktvroom";

	@Override
	protected View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		mRefreshMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
		// The cast requires the host activity to be a KTVListActivity.
		mEnterType = ((KTVListActivity)getActivity()).getEnterType();
		View layout = inflater.inflate(R.layout.ktv_list, null);
		
		mLeftBtn = (ImageView) layout.findViewById(R.id.left_btn);
		mLeftBtn.setVisibility(View.VISIBLE);
		if (mEnterType == 1) {			//手动进来,显示返回按钮
			mLeftBtn.setImageResource(R.drawable.title_back);
		} else {						//自动进来,显示关闭按钮
			mLeftBtn.setImageResource(R.drawable.title_bar_close);
		}
		mTitleView = (TextView) layout.findViewById(R.id.title);
		mTitleView.setText(R.string.select_stores);
		mClosestToMeView = layout.findViewById(R.id.closest_to_me);
		mClosestToMeView.setClickable(true);
		mClosestToMeView.setOnClickListener(this);
		mClosestToMeView
				.setBackgroundResource(R.drawable.default_list_selector);
		mKtvNameView = (TextView) layout.findViewById(R.id.ktv_name);
		mKtvNameView.setTextColor(this.getResources().getColor(R.color.hightlight_color));
		mKtvNameView.setOnClickListener(this);
		// 先隐藏"离我最近的店"
		mClosestToMeView.setVisibility(View.GONE);
		/**
		 * 初始化显示数据
		 */
		KTVInfo ktvInfo = GlobalModel.getInst().mClosestKTVModel.mClosestKTV;
		// Assumes GlobalModel already holds a non-null closest KTV.
		mClosestKtvId = ktvInfo.getKtvId();
		
		View listheaderEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_empty_layout, null);
		mPullToRefreshWidget = (RefreshableListView) layout
				.findViewById(R.id.pull_refresh_list);
        ListView list = mPullToRefreshWidget.getRefreshableView();
        // Not selectable, so the header raises no item clicks and the listener never casts its
        // missing tag.
        list.addHeaderView(listheaderEmptyView, null, false);
        // Starts with no cursor; rows appear once query results arrive.
        mAdapter = new KtvInfoAdapter(getActivity(), null, false);
		list.setAdapter(mAdapter);
		mLeftBtn.setOnClickListener(this);
		list.setOnItemClickListener(new OnListItemClickListener());
		
		// Shows the row with "locating" text until the user-city callback replaces it with a store
		// or a failure text.
		if (mEnterType == 0){
			mClosestToMeView.setVisibility(View.VISIBLE);
			mKtvNameView.setText(getString(R.string.ktv_locating));
			requestUserCity();
		}
		
		
		//添加一个弹出提示的TipsLayout
		mTipsLayout = layout.findViewById(R.id.tips_layout);
		mTipsCloseBtn = (ImageButton) layout.findViewById(R.id.close_btn);
		mTipsTv = (TextView)layout.findViewById(R.id.tipsTv);
		
		if (mEnterType == 0) {
			mTipsLayout.setVisibility(View.VISIBLE);			
		}else {
			mTipsLayout.setVisibility(View.GONE);
		}
		
		mTipsCloseBtn.setOnClickListener(this);
		mTipsTv.setOnClickListener(this);
		return layout;
	}
	
/*
 * 进入该页面的逻辑: A, 已选过店铺: 点击返回/关闭即退出该页面,不保存ktv信息
 * 						 B, 手动进入: 显示返回按钮,点击返回直接退出.
 * 						 C, 自动进入且未选过店铺: 显示关闭按钮,ktv自动"定位中....",失败则"定位失败".
 * 							点击关闭,则选中定位到的ktv,定位失败则选中默认ktv.
 * 
 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击左上方按钮返回.
			case R.id.left_btn:
				onBackAction();
				break;
			// Only hides the tips; no store is chosen.
			case R.id.close_btn:
				mTipsLayout.setVisibility(View.GONE);
				break;
			case R.id.tipsTv:
				// 选中默认的Ktv信息,直接finish掉列表.
				chooseDefaultKtv();
				break;
			// mKtvInfo is set only by a successful user-city response, so on automatic entry taps
			// are ignored while locating or after failure.
			case R.id.closest_to_me:
				// 离我最近的店.
				/* case C, 若是自动进, 并且未定位成功,不能点 */
				if (mEnterType == 0 && mKtvInfo == null) {
					break;
				}
				// 成功则返回
				onBackAction();
				break;
			// Same rule as the closest-to-me row, since both views trigger the same choice.
			case R.id.ktv_name:
				if (mEnterType == 0 && mKtvInfo == null) {
					break;
				}
				onBackAction();
				break;
		}
	}
	
	/**
	 *  选中默认的ktv店并保存.
	 */
	private void chooseDefaultKtv() {
		// Fixed fallback record with id 1, used when location fails or the tips text is tapped.
		KTVInfo ktvInfo = new KTVInfo();
		ktvInfo.setKtvId(1);
		ktvInfo.setKtvName("石景山店");
		ktvInfo.setKtvCity("北京");
		chooseKtv(ktvInfo);
	}
	
	private void onBackAction() {

		// Trace: automatic entry with nothing chosen and location found stores mKtvInfo; with
		// location failed it stores the id-1 default; manual entry or an earlier choice just
		// finishes without changing the stored store.
		if (mEnterType == 0 && !GlobalModel.getInst().isKtvChoosed()) {
			// 若是自动进入,定位成功则选中定位到的店,否则选中默认店
			if (mKtvInfo != null) {
				chooseKtv(mKtvInfo);
			}else {
				chooseDefaultKtv();
			}
		} else {
			// 手动进入或用户已经选择了店铺,那么直接关闭
			getActivity().finish();
		}
	}

	private void chooseKtv(KTVInfo ktvInfo) {
		// Writes the store first; finish() only schedules closing, so callers may keep running
		// afterwards.
		GlobalModel.getInst().mClosestKTVModel
				.setClosestKTVInfo(ktvInfo);
		getActivity().finish();
	}

	@Override
	protected void loadData(boolean filterByUserId,boolean pullToRefresh, boolean firstPage, boolean queryLocal) {
		// Any pull-to-refresh load throws, so callers must pass false.
		if (pullToRefresh)
			throw new IllegalArgumentException();
		
		if (filterByUserId) {
			query(filterByUserId,pullToRefresh,
					firstPage,
					DataProvider.getUri(KTVListModel.class, pullToRefresh,
							queryLocal), null, null, null, null);
		} else {
			// Builds the sort clause "_id ASC", so stores appear in id order with the PROJECTIONS
			// columns.
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("_id");
			strBuf.append(" ASC");
			query(filterByUserId,pullToRefresh,
					firstPage,
					DataProvider.getUri(KTVListModel.class, pullToRefresh,
							queryLocal), PROJECTIONS, null, null,
					strBuf.toString());
		}
	}
	
	@Override
	protected void OnDataReady(Cursor cursor) {
		super.OnDataReady(cursor);
		// Stops here once the activity is gone, after the base class has handled the cursor.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// 手动进时若在列表中找到最近的ktv 则显示
		if(mEnterType == 1){
			mClosestToMeView.setVisibility(View.GONE);
			// Scans every row and stops at the first id matching mClosestKtvId; with no match the
			// row stays hidden.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int ktvId = cursor.getInt(mKtvIdColumnIndex);
					if(ktvId == mClosestKtvId){
						mKtvNameView.setText(getString(R.string.ktv_list_format,
								cursor.getString(mKtvCityColumnIndex),
								cursor.getString(mKtvNameColumnIndex)));
						mClosestToMeView.setVisibility(View.VISIBLE);
						break;
					}
				} while (cursor.moveToNext());
			}
		}
		
	}
	
	@SuppressWarnings("unused")
	public void onEvent(KTVListModel.Response response) {
		handleProviderResponse(response);
	}
	
	@Override
	protected int getCreateTimeColumnIndex(){
		// Points the base class at CreateTime, column 4 of PROJECTIONS.
		return mCreateTimeColumnIndex;
	}
	
	private class KtvInfoAdapter extends PageCursorAdapter {
        private final LayoutInflater mInflater;

        public KtvInfoAdapter(Context context, Cursor c,
                boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
        	View view = mInflater.inflate(R.layout.listitem_ktv_list, null);
            // The holder is stored as the view's tag, so bindView and clicks reuse it without new
            // lookups.
            ViewHolder.findAndCacheViews(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            // A fresh KTVInfo on each bind keeps recycled rows in step, so a click yields the
            // store the row currently shows.
            holder.mKtvInfo = new KTVInfo();
            holder.mKtvInfo.setKtvId(cursor.getInt(mKtvIdColumnIndex));
            holder.mKtvInfo.setKtvName(cursor.getString(mKtvNameColumnIndex));
			holder.mKtvInfo.setKtvCity(cursor.getString(mKtvCityColumnIndex));
            // The tip view is hidden on every row.
            holder.mTipView.setVisibility(View.GONE);
				holder.mKtvNameView.setText(getString(R.string.ktv_list_format,
						holder.mKtvInfo.getKtvCity(), holder.mKtvInfo.getKtvName()));
        }

    }
	
	private static class ViewHolder {
		TextView mTipView;
		TextView mKtvNameView;
		KTVInfo mKtvInfo;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.mKtvNameView = (TextView) view.findViewById(R.id.ktv_name);
			holder.mTipView = (TextView) view.findViewById(R.id.tip);
			view.setTag(holder);
			return holder;
		}
	}
	
	class OnListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> list, View view, int position,
				long id) {
			// Reads the KTVInfo bound to the tapped row, so the header's position offset doesn't
			// matter.
			ViewHolder holder = (ViewHolder)view.getTag();
			KTVInfo ktvInfo = holder.mKtvInfo;
			//选中ktv店设置,保存,finish
			chooseKtv(ktvInfo);
			
			//是否发送第一次更新,进 跳转到KTV唱星界面 广播.
			SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
			// Example: a first pick finds false, writes true, commits and broadcasts; later picks
			// find true and only choose the store.
			boolean bChooseBefore = GlobalModel.getInst().mPrefs.getBoolean(FIRST_CHOOSED_KTV_KEY, false);
			if (!bChooseBefore) {
				editor.putBoolean(FIRST_CHOOSED_KTV_KEY, true);
				editor.commit();
				//发送广播,进ktv唱星界面.
				Intent newIntent = new Intent(INTERNAL_BROADCAST_RECEIVER_SWITCH_TO_KTVROOM);
				// Sent through the application-level manager, so receivers elsewhere in the
				// process get it even as this activity finishes.
				LocalBroadcastManager.getInstance(KTVApplication.getInst()).sendBroadcast(newIntent);
			}
		}
		
	}

	/** 获取用户所在的城市. */
	private void requestUserCity() {
		Location location = GlobalModel.getInst().mLocationProvider.getLocation();

		// Without a location, the failure text is shown at once and no request is made.
		if (location != null) {

			UserCityAPI request = new UserCityAPI();
			request.setLat(location.getLatitude());
			request.setLon(location.getLongitude());
			new WandaHttpResponseHandler(request,
					new BasicResponse.APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							// The callback can arrive after the user left, so the activity is
							// checked first.
							if(getActivity() !=null && !getActivity().isFinishing() ){
								// Status 0 is success; e.g. city "X" and name "Y" give the text "X
								// - Y".
								if (response.status == 0) {
									UserCityAPI.UserCityAPIResponse data = (UserCityAPI.UserCityAPIResponse) response;
									// The only place mKtvInfo is set; clicks and onBackAction rely
									// on it being non-null.
									mKtvInfo = new KTVInfo();
									mKtvInfo.setKtvId(data.ktvid);
									mKtvInfo.setKtvName(data.ktvName);
									mKtvInfo.setKtvCity(data.city);
									mKtvNameView.setText(mKtvInfo.getKtvCity()+" - "+mKtvInfo.getKtvName());
								} else {
									onLocationPlazaFailed();
								}
							}
						}
					});
			WandaRestClient.execute(request);
		} else {
			onLocationPlazaFailed();
		}
	}
	
	/** 定位商场失败. */
	private void onLocationPlazaFailed() {
		// Sets only the failure text; mKtvInfo is left as is, so an earlier successful result
		// stays usable.
		mKtvNameView.setText(getString(R.string.ktv_location_failed));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume on automatic entry restarts locating and reloads the list; any earlier
		// mKtvInfo remains until a new success overwrites it.
		if ( mEnterType == 0) {
			mClosestToMeView.setVisibility(View.VISIBLE);
			mKtvNameView.setText(getString(R.string.ktv_locating));
			requestUserCity(); // 再一次定位..
			loadData(false, false, false, false);
		}
	}
}
