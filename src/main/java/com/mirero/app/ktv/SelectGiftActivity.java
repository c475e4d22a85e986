/*
 * Lets the user pick gifts from a swipeable pager, collect them in a cart with per-gift
 * quantities, and send them to the user and room passed in the intent extras. The gift list
 * arrives asynchronously from GiftUtils. Each gift gets a prebuilt PagerItemView, which
 * GiftPagerAdapter pages through, while ShoppingListAdapter shows mShoppingCart in a list that
 * slides up and down. Pager buttons and cart rows both change the quantity on the same Gift
 * objects and then call calculatePriceAndCount, which recomputes the totals, toggles the send
 * button and refreshes the list. Sending needs a non-empty cart, a login and a current KTV room;
 * without a room, a dialog opens the scanner, whose code is checked in through KTVCheckInAPI.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.ScanCodeActivity;
import com.mirero.app.ktv.model.ClaimPassword;
import com.mirero.app.ktv.model.Gift;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.net.GiveGiftAPI;
import com.mirero.app.ktv.model.net.KTVCheckInAPI;
import com.mirero.app.ktv.model.net.KTVCheckInAPI.KTVCheckInAPIResponse;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.GiftUtils;
import com.mirero.app.ktv.utils.GiftUtils.OnGiftsPreparedListener;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.pageindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectGiftActivity extends Activity implements OnClickListener {

	/**
	 * Holds the same Gift instances as mGiftList, so a quantity changed in the pager or in a cart
	 * row is seen by both. Entries can stay here at quantity zero until
	 * calculatePriceAndCount(true) drops them.
	 */
	private List<Gift> mShoppingCart;
	/**
	 * Both receiver ids come from the launching intent, default to -1 when the extra is absent,
	 * and are passed unchanged to GiveGiftAPI.
	 */
	private int receiveGiftUserId;
	private int receiveGiftKtvRoomId;
	
	public final static String EXTRA_RECEIVE_GIFT_USERID = "receive_gift_userid";
	public final static String EXTRA_RECEIVE_GIFT_KTVROOMID = "receive_gift_ktvroomid";
	
	/**
	 * Parallel to mPagerItems: index i in one matches index i in the other, because updateGiftList
	 * fills both in the same order. ShoppingListAdapter.onClick relies on this to find a gift's
	 * page.
	 */
	private List<Gift> mGiftList;
	private ViewPager mViewPager;
	private TextView mShoppingCount;
	private TextView mShoppingPrice;
	private ListView mListView;
	private Button mSendBtn;
	private ShoppingListAdapter mShoppingAdapter;
	/**
	 * Set in onCreate when already in a KTV, or after a valid check-in; otherwise null, which the
	 * send_out branch checks before opening the send dialog.
	 */
	private KtvRoom mKtvRoom;

	CirclePageIndicator mPageIndicator;
	private View mShoppingBarClick;
	/**
	 * Flipped when the slide animation starts, not when it ends, so it reflects where the list is
	 * heading.
	 */
	private boolean isShoppingListShowing = false;
	private LinearLayout mShoppingCartLayout;
	DisplayImageOptions mGiftOptions;
	private List<PagerItemView> mPagerItems;
	/**
	 * Ids for the managed dialogs, plus the request code that links the scanner's result back to
	 * onActivityResult.
	 */
	private final static int DIALOG_SCAN_KTVKEY = 0;
	private final static int DIALOG_SEND_OUT = 1;
	private final static int REQUEST_SCAN_CODE = 2;
	/**
	 * Resource format string that takes one already formatted number; used for the cart total and
	 * each row's price.
	 */
	private String priceFormator;

	private final static int MAX_GIFT_QUANTITY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mShoppingCart = new ArrayList<Gift>();
		mGiftList = new ArrayList<Gift>();
		mPagerItems = new ArrayList<PagerItemView>();
		// Both ids fall back to -1 when the launching intent does not carry them.
		receiveGiftUserId = getIntent().getIntExtra(EXTRA_RECEIVE_GIFT_USERID, -1);
		receiveGiftKtvRoomId = getIntent().getIntExtra(EXTRA_RECEIVE_GIFT_KTVROOMID, -1);
		priceFormator = getString(R.string.price_format);
		// Gift images show the default drawable while loading and for empty URIs, fade in over 400
		// ms, are cached in memory and on disc, and decode as RGB_565 to use less memory.
		mGiftOptions = new DisplayImageOptions.Builder()
		         .displayer(new  BitmapDisplayerImpl(
		        		 	DisplayShape.DEFAULT, new FadeInBitmapDisplayer(400)))
		         .showImageOnLoading(R.drawable.gift_default_image)
		         .showImageForEmptyUri(R.drawable.gift_default_image)
		         .cacheInMemory(true)
		         .cacheOnDisc(true)
		         .bitmapConfig(Bitmap.Config.RGB_565)
		         .build();
		
		setContentView(R.layout.select_gift);
		ImageView mLeftButton = (ImageView) findViewById(R.id.left_btn);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setImageResource(R.drawable.title_back);
		mLeftButton.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new GiftPagerAdapter());
		
		mShoppingCount = (TextView) findViewById(R.id.shopping_gift_count);
		mShoppingPrice = (TextView) findViewById(R.id.shopping_cart_price);
		mListView = (ListView) findViewById(R.id.shopping_cart_list);
		mShoppingAdapter = new ShoppingListAdapter();
		mListView.setAdapter(mShoppingAdapter);
		mSendBtn = (Button) findViewById(R.id.send_out);
		mSendBtn.setOnClickListener(this);
		// The send button stays unclickable until calculatePriceAndCount sees a positive item
		// count.
		mSendBtn.setClickable(false);
		mShoppingBarClick = findViewById(R.id.shopping_title_click);
		mShoppingBarClick.setOnClickListener(this);
		mShoppingCartLayout = (LinearLayout) findViewById(R.id.shopping_cart_layout);
		
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.select_gift);
		
		// Gifts load asynchronously; a null result leaves the pager empty. Both lists are cleared
		// first so that a repeated callback replaces the pages instead of appending to them.
		GiftUtils.prepareGiftList(this, new OnGiftsPreparedListener() {
			@Override
			public void onPrePared(List<Gift> mGifts) {
				if (mGifts != null) {
					mGiftList.clear();
					mPagerItems.clear();
					updateGiftList(mGifts);
				}
			}
		});
		
		// Without a current room the scan prompt appears at once; otherwise the room is cached for
		// sendGiftOut.
		if (!GlobalModel.getInst().mCurrentKTVRoomModel.isInKtv()) {
			Bundle bundle = new Bundle();
			bundle.putString("message", getString(R.string.scan_ktv_key_message));
			showDialog(DIALOG_SCAN_KTVKEY, bundle);
		} else {
			mKtvRoom = GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void updateGiftList(List<Gift> mGifts) {
		mGiftList.addAll(mGifts);
		for (Gift gift : mGifts) {
			mPagerItems.add(new PagerItemView(gift));
		}
		// Notifying the adapter makes the ViewPager pick up the new page count before the
		// indicator binds to it.
		GiftPagerAdapter adatpter = (GiftPagerAdapter) mViewPager.getAdapter();
		adatpter.notifyDataSetChanged();

		mPageIndicator = (CirclePageIndicator) LayoutInflater.from(this).inflate(R.layout.circle_page_indicator, null);
		ViewGroup layout = (ViewGroup) findViewById(R.id.circle_indicator_layout);
        mPageIndicator.setSnap(true);
        mPageIndicator.setViewPager(mViewPager);
        layout.addView(mPageIndicator);
        
        // Starts on the middle page. For example, 6 gifts give index 6/2-1 = 2 (the left of the
        // two middle pages), and 5 gifts give 5/2 = 2 (the exact middle).
        int index;
        if (mGiftList.size() % 2 == 0) {
        	index = mGiftList.size() / 2 - 1;
		} else {
			index = mGiftList.size() / 2;
		}
        mViewPager.setCurrentItem(index, false);
	}
	
	/**
	 * Posts the cart as it stands, which may still hold entries at quantity zero, together with
	 * the current room and the receiver ids. mKtvRoom must be non-null; onClick checks this before
	 * showing the send dialog. On status 0 the activity shows a toast and finishes; otherwise the
	 * server message is shown and the cart is kept.
	 */
	private void sendGiftOut(String word) {
		GiveGiftAPI api = new GiveGiftAPI(mShoppingCart, mKtvRoom.getKtvid(), 
				mKtvRoom.getKtvRoomid(), receiveGiftUserId, receiveGiftKtvRoomId, word);
		new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				if (response.status == 0) {
					Toast.makeText(SelectGiftActivity.this, R.string.send_gift_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(SelectGiftActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		WandaRestClient.execute(api);
	}
	
	/**
	 * Sums quantity*price and quantity over the cart. For example, 2 gifts at 5.5 plus 1 at 10
	 * give a price of 21 and a count of 3. When needDeleteEmpty is set, zero-quantity entries are
	 * removed through the iterator, which is the only safe way to remove while looping. The list
	 * adapter is notified at the end because the rows may have changed.
	 */
	private void calculatePriceAndCount(boolean needDeleteEmpty) {
		double price = 0;
		int count = 0;
		Iterator<Gift> iterator = mShoppingCart.iterator();
		while (iterator.hasNext()) {
			Gift gift = (Gift) iterator.next();
			price += gift.quantity * gift.price;
			count += gift.quantity;
			if (needDeleteEmpty && gift.quantity == 0) {
				iterator.remove();
			}
		}
		// Uses the default locale and at most two fraction digits, so 3.456 displays as 3.46 and
		// 21.0 as 21.
		NumberFormat formator = NumberFormat.getNumberInstance();
		formator.setMaximumFractionDigits(2);
		mShoppingPrice.setText(String.format(priceFormator, formator.format(price)));
		// An empty count hides both labels and disables sending; the price text is still updated
		// while hidden.
		if (count == 0) {
			mSendBtn.setClickable(false);
			mShoppingPrice.setVisibility(View.GONE);
			mShoppingCount.setVisibility(View.GONE);
		} else {
			mSendBtn.setClickable(true);
			mShoppingPrice.setVisibility(View.VISIBLE);
			mShoppingCount.setText(String.valueOf(count));
			mShoppingCount.setVisibility(View.VISIBLE);
		}
		mShoppingAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The layout's click listener is dropped so that taps on it no longer close the list. The list
	 * slides down by its own height unless its bottom margin already equals -height, meaning it is
	 * already hidden.
	 */
	private void hiddenShoppingList() {
		mShoppingCartLayout.setOnClickListener(null);
		mShoppingCartLayout.setClickable(false);
		int height = mListView.getHeight();
		FrameLayout.LayoutParams lp = (LayoutParams) mShoppingCartLayout.getLayoutParams();
		if (lp.bottomMargin != -height) {
			animShoppingList(height, -height);
			isShoppingListShowing = false;
		}
	}
	
	/**
	 * Adds the click listener so that a tap on the opened layout closes it, then slides the list
	 * up by its height unless the margin is already 0.
	 */
	private void showShoppingList() {
		mShoppingCartLayout.setOnClickListener(this);
		mShoppingCartLayout.setClickable(true);
		int height = mListView.getHeight();
		FrameLayout.LayoutParams lp = (LayoutParams) mShoppingCartLayout.getLayoutParams();
		if (lp.bottomMargin != 0) {
			animShoppingList(-height, 0);
			isShoppingListShowing = true;
		}	
	}

	/**
	 * Guards only the title-bar toggle; the back key and taps on the cart layout can still start a
	 * slide during one.
	 */
	private boolean isAnimating;
	/**
	 * stempY is the vertical travel in pixels, and bottomMargin is the margin committed when the
	 * slide ends. The translation only moves the drawing; fillAfter holds it until onAnimationEnd
	 * clears it and sets the margin. Clearing first avoids applying the offset twice. When a hide
	 * ends (negative margin), the cart is compacted, so rows brought to zero in the list vanish
	 * only after the list closes.
	 */
	private void animShoppingList(int stempY, final int bottomMargin) {
		final LayoutParams lp = (FrameLayout.LayoutParams) mShoppingCartLayout.getLayoutParams();
		TranslateAnimation ta = new TranslateAnimation(
	            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
	            Animation.ABSOLUTE, stempY);
	    ta.setInterpolator(new AccelerateDecelerateInterpolator());
	    ta.setDuration(300);
	    ta.setFillAfter(true);
	    ta.setAnimationListener(new Animation.AnimationListener() {            
	        @Override
	        public void onAnimationStart(Animation animation) {
	        	isAnimating = true;
	        }
	        @Override
	        public void onAnimationRepeat(Animation animation) {   
	        }
	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	isAnimating = false;
	        	mShoppingCartLayout.clearAnimation();
	        	lp.bottomMargin = bottomMargin;
	        	mShoppingCartLayout.setLayoutParams(lp);
	        	if (lp.bottomMargin < 0) {
	        		calculatePriceAndCount(true);
				}
	        }
	    });
	    mShoppingCartLayout.startAnimation(ta);
	}
	
	
	/**
	 * One view per gift, inflated once here and reused whenever the pager shows that page. Its
	 * buttons edit the shared Gift.
	 */
	class PagerItemView implements OnClickListener {
		Gift gift;
		
		TextView giftName;
		TextView count;
		Button minusBtn;
		Button plusBtn;
		
		ImageView imageView;
		View convertView;
		
		public PagerItemView(Gift g) {
			this.gift = g;
			
			convertView = LayoutInflater.from(SelectGiftActivity.this)
					.inflate(R.layout.select_gift_viewpager_item, null);

			imageView = (ImageView) convertView.findViewById(R.id.gift_image);
			giftName = (TextView) convertView.findViewById(R.id.gift_name);
			count = (TextView) convertView.findViewById(R.id.gift_count);
			
			minusBtn = (Button) convertView.findViewById(R.id.gift_minus);
			plusBtn = (Button) convertView.findViewById(R.id.gift_plus);
			
			// Shows the name followed by a currency sign and the unit price in parentheses.
			giftName.setText(gift.name + "( \uffe5" + gift.price + " )");
			count.setText(String.valueOf(gift.quantity));
			
			minusBtn.setOnClickListener(this);
			plusBtn.setOnClickListener(this);
			
			// The image URL is built by UrlHelper from the gift's big picture path, with argument
			// 1.
			ImageLoader.getInstance().displayImage(
					UrlHelper.getKTVPhotoUrl(gift.bigPicUrl, 1), imageView, mGiftOptions);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gift_minus:
				if (gift.quantity > 0) {
					gift.quantity--;
				}
				refrashGift(true);
				break;
			case R.id.gift_plus:
				if (mShoppingCart.contains(gift)) {
					if (gift.quantity < 10) {
						gift.quantity++;
					}
				} else {
					gift.quantity = 1;
					mShoppingCart.add(gift);
				}
				refrashGift(true);
				break;
			}
		}
		
		/**
		 * Updates this page's count first, then recomputes the cart. The flag decides whether
		 * zero-quantity entries are dropped now or later.
		 */
		public void refrashGift(boolean needClearEmpty) {
			count.setText(String.valueOf(gift.quantity));
			calculatePriceAndCount(needClearEmpty);
		}
	}
	
	/**
	 * Pages are the prebuilt convertViews from mPagerItems. Each view is itself the page key,
	 * which is why isViewFromObject compares by identity.
	 */
	class GiftPagerAdapter extends PagerAdapter {
		
		public GiftPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return mPagerItems.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PagerItemView itemView = mPagerItems.get(position);
            container.removeView(itemView.convertView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PagerItemView itemView = mPagerItems.get(position);
            container.addView(itemView.convertView);
            return itemView.convertView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
            return view == object;
		}
	}
	
	/**
	 * Renders cart entries as rows. This one adapter instance is the click listener for every
	 * row's buttons and tells them apart by the position tag.
	 */
	class ShoppingListAdapter extends BaseAdapter implements OnClickListener {

		@Override
		public int getCount() {
			return mShoppingCart.size();
		}

		@Override
		public Object getItem(int position) {
			return mShoppingCart.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// On first inflate the holder is stored in the view's tag; recycled views get it back
			// from there.
			ShoppingViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectGiftActivity.this).inflate(
						R.layout.listitem_shopping_cart, null);
				holder = ShoppingViewHolder.findAndCacheViews(convertView);
			} else {
				holder = (ShoppingViewHolder) convertView.getTag();
			}
			
			Gift gift = mShoppingCart.get(position);
			holder.giftName.setText(gift.name);
			holder.giftPrice.setText(String.format(priceFormator, String.valueOf(gift.price)));
			holder.giftCount.setText(String.valueOf(gift.quantity));
			
			holder.minusBtn.setOnClickListener(this);
			holder.plusBtn.setOnClickListener(this);
			// Tags are reset on every bind because recycled row views move between positions.
			holder.minusBtn.setTag(Integer.valueOf(position));
			holder.plusBtn.setTag(Integer.valueOf(position));
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Finds the gift's page by matching gid in mGiftList, using the parallel order of the
			// two lists; with no match, index stays 0 and the first page is refreshed. These
			// buttons refresh without clearing, so a row at 0 stays visible and can be raised
			// again until the list is hidden. Plus here only raises the quantity up to 10, since
			// the gift is already in the cart.
			Integer position = (Integer) v.getTag();
			Gift gift = mShoppingCart.get(position);
			int index = 0;
			for (int i = 0; i < mGiftList.size(); i++) {
				if (mGiftList.get(i).gid == gift.gid) {
					index = i;
					break;
				}
			}
			PagerItemView itemView = mPagerItems.get(index);
			
			switch (v.getId()) {
			case R.id.gift_minus:
				if (gift.quantity > 0) {
					gift.quantity--;
				}
				itemView.refrashGift(false);
				break;
			case R.id.gift_plus:
				if (gift.quantity < 10) {
					gift.quantity++;
				}
				itemView.refrashGift(false);
				break;
			}
		}
		
	}
	
	/**
	 * Caches one cart row's child views; findAndCacheViews also stores the holder in the row's tag
	 * for getView to reuse.
	 */
	static class ShoppingViewHolder {
		TextView giftName;
		TextView giftPrice;
		TextView giftCount;
		Button minusBtn;
		Button plusBtn;

		public static ShoppingViewHolder findAndCacheViews(View convertView) {
			ShoppingViewHolder holder = new ShoppingViewHolder();
			holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
			holder.giftPrice = (TextView) convertView.findViewById(R.id.gift_price);
			holder.giftCount = (TextView) convertView.findViewById(R.id.gift_count);
			holder.minusBtn = (Button) convertView.findViewById(R.id.gift_minus);
			holder.plusBtn = (Button) convertView.findViewById(R.id.gift_plus);
			convertView.setTag(holder);
			return holder;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		String message = getString(R.string.scan_ktv_key_message);
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SCAN_KTVKEY:
			if (bundle != null) {
				message = bundle.getString("message");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.scan_ktv_key,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startScancode();
					}
				});
			builder.setNegativeButton(R.string.dialog_cancel, null);
			builder.setCancelable(false);
			builder.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true for the back key consumes it, which keeps the dialog open.
					return (KeyEvent.KEYCODE_BACK == keyCode);
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_SEND_OUT:
			// The text field is part of the cached dialog, so whatever was typed stays there for
			// the next show. OK sends the current text.
			final EditText edit = new EditText(this);
			edit.setHint(R.string.say_something);
			edit.setMinLines(2);
			edit.setText(R.string.default_send_gift_message);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.send_out_dialog);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(SelectGiftActivity.this, "SENDGIFT_SELECTGIFT_SUBMITWORD");
						sendGiftOut(edit.getText().toString());
				}
			});
			builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(SelectGiftActivity.this, "SENDGIFT_SELECTGIFT_CANCELSUBMIT");
				}
			});
			builder.setCancelable(false);
			dialog = builder.create();
			// The same resource padding is applied to all four sides of the text field.
			int padding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
			((AlertDialog) dialog).setView(edit, padding, padding, padding, padding);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle){
		super.onPrepareDialog(id, dialog,bundle);
		switch (id) {
		case DIALOG_SCAN_KTVKEY:
			String message = bundle.getString("message");
			AlertDialog d = (AlertDialog) dialog;
			d.setMessage(message);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (android.view.KeyEvent.KEYCODE_BACK == keyCode && isShoppingListShowing) {
			hiddenShoppingList();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * The scanned text comes back through onActivityResult under REQUEST_SCAN_CODE.
	 */
	private void startScancode() {
		startActivityForResult(ScanCodeActivity.buildIntent(this, true, 
				null, getString(R.string.claim_scancode)), REQUEST_SCAN_CODE);
	}
	
	/**
	 * On status 0 with a valid code, the room is stored in this activity and in the global model,
	 * and the closest-KTV model switches to it. If the global model still reports no room
	 * afterwards (an invalid code or an expired session), the scan dialog opens again with the
	 * timeout message, unless the activity is finishing. A non-zero status only shows the server
	 * message.
	 */
	private void checkIn(String password) {
		KTVCheckInAPI api = new KTVCheckInAPI(password);
		new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				if (response.status == 0) {
					KTVCheckInAPIResponse r = (KTVCheckInAPIResponse) response;
					if (r.isValid) {
						mKtvRoom = r.ktvRoom;
						GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(
								mKtvRoom, r.startTime, r.endTime);
						GlobalModel.getInst().mClosestKTVModel.changeKTV(
								SelectGiftActivity.this, r.ktvRoom, null);
					}
					if (!GlobalModel.getInst().mCurrentKTVRoomModel.isInKtv() && !isFinishing()) {
						Bundle bundle = new Bundle();
						bundle.putString("message", getString(R.string.scan_ktv_key_timeout));
						showDialog(DIALOG_SCAN_KTVKEY, bundle);
					}
				} else {
					Toast.makeText(SelectGiftActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		WandaRestClient.execute(api);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bundle b= data.getExtras();
			if(b == null) {
				return;
			}
			if (requestCode == REQUEST_SCAN_CODE) {
				String text = b.getString("result_text");
				if (!TextUtils.isEmpty(text)) {
					checkIn(new ClaimPassword(text).getPassword());
					return;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			MobclickAgent.onEvent(this, "SENDGIFT_SELECTGIFT_BACK");
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.send_out:
			MobclickAgent.onEvent(this, "SENDGIFT_SELECTGIFT_SUBMITGIFT");
			// Quantities are summed instead of checking isEmpty, because the cart can hold entries
			// at 0. A cart whose only entry is at 0 gives 0 and shows the empty toast.
			int gifts = 0;
			for (Gift g : mShoppingCart) {
				gifts += g.quantity;
			}
			if (gifts == 0) {
				Toast.makeText(this, R.string.shopping_cart_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// A logged-out user is sent to OAuthActivity, and the send stops there; the user has
			// to tap again after logging in.
			if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
				Intent intent = new Intent(this, OAuthActivity.class);
				startActivity(intent);
				break;
			}
			if (!mShoppingCart.isEmpty()) {
				if (GlobalModel.getInst().mCurrentKTVRoomModel.isInKtv() && mKtvRoom != null) {
					showDialog(DIALOG_SEND_OUT, null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("message", getString(R.string.scan_ktv_key_message));
					showDialog(DIALOG_SCAN_KTVKEY, bundle);
				}
			}
			
			break;
		// This id only receives clicks while the list is shown, since showShoppingList attaches
		// the listener and hiddenShoppingList removes it.
		case R.id.shopping_cart_layout:
			if (isShoppingListShowing)
				hiddenShoppingList();
			break;
		case R.id.shopping_title_click: 
			// Taps are ignored while a slide runs, so two animations never overlap on the title
			// toggle.
			if (!isAnimating) {
				if (isShoppingListShowing) {
					MobclickAgent.onEvent(this, "SENDGIFT_SELECTGIFT_FOLDCART");
					hiddenShoppingList();
				} else {
					MobclickAgent.onEvent(this, "SENDGIFT_SELECTGIFT_UNFOLDCART");
					showShoppingList();
				}
			}
			break;
		}
	}
}
