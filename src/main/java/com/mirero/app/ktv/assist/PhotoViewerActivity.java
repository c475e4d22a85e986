/*
 * Shows a user's photos in a square, full-width ViewPager with a page counter and a button that
 * saves the current photo to device storage. onCreate reads the uid and an optional default
 * picture from the intent and shows that picture at once. getProfile then fetches the user's
 * picture list and rebuilds the adapter, keeping the default picture first. The inner adapter
 * loads each page through ImageLoader and tags each ImageView with its picture name and whether
 * loading finished. savePhotoToDisk relies on those tags and on the page the adapter last marked
 * primary, while refreshUI keeps the save button and counter in step after page changes and after
 * the fetch.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.model.net.KTVServerAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.Storage;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoViewerActivity extends Activity implements View.OnClickListener {
    public final static String KEY_NICK = "nick";
    public final static String KEY_UID = "uid";
    public final static String KEY_DEFAULT_PICTURE = "default_picture";
    /**
     * When this flag is true the uid extra is not read, so mUid stays 0.
     */
    public final static String KEY_KTVROOM_PICTURE_DIRECT = "ktvroom_direct";

    private SamplePagerAdapter mAdapter;
    private Button mSaveBtn;
    private TextView mIndexHintView;

    private DisplayImageOptions mImageDisplayOptions;
    
    private ViewPager mViewPager;
    /**
     * Sent as the profile request key and compared with the logged-in uid to pick the title.
     */
    private int mUid;
    /**
     * Backing list for the adapter. getProfile changes it in place and then installs a fresh
     * adapter over it.
     */
    private List<String> mListPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobclickAgent.onEvent(this, "USERHOMEPAGE_VIEWPHOTOS_ENTRY");
        
        setContentView(R.layout.photo_viewer);
        
        Intent intent = getIntent();
        
        boolean isKtvroomDirect = intent.getBooleanExtra(
                KEY_KTVROOM_PICTURE_DIRECT, false);
        // Without the direct flag, a uid of 0 (including a missing extra) throws. With the flag,
        // mUid stays 0 and getProfile requests uid 0.
        if (!isKtvroomDirect) {
            mUid = intent.getIntExtra(KEY_UID, 0);
            
            if (mUid == 0) {
                throw new IllegalArgumentException();                
            }
        }
        
        String nick = intent.getStringExtra(KEY_NICK);
        // For the logged-in user's own photos, the title uses the "me" string instead of the
        // passed nickname.
        if (GlobalModel.getInst().mLoginModel.getUid() == mUid) {
            nick = getString(R.string.user_feed_me);
        }
        
        mListPhotos = new ArrayList<String>();
        // If given, the default picture is the only page until the profile response arrives.
        String picture = intent.getStringExtra(KEY_DEFAULT_PICTURE);
        if (!TextUtils.isEmpty(picture)) {
            mListPhotos.add(picture);
        }
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(String.format(getString(R.string.photo_viewer_title), nick));
        
        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);
        
        mSaveBtn = (Button) findViewById(R.id.save_to_disk);
        mSaveBtn.setOnClickListener(this);
        
        mIndexHintView = (TextView) findViewById(R.id.index_hint);
        
        BitmapDisplayerImpl displayer = new BitmapDisplayerImpl(
                DisplayShape.DEFAULT, DisplayAnim.FADE_IN);
        
        // Uses the same placeholder while loading and for empty URIs, caches in memory and on
        // disk, and decodes as RGB_565.
        mImageDisplayOptions = new DisplayImageOptions.Builder()
            .displayer(displayer)
            .showImageOnLoading(R.drawable.default_photo_rect_large)
            .showImageForEmptyUri(R.drawable.default_photo_rect_large)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        
        // Must run before refreshUI, which reads mAdapter and mViewPager.
        initViewPapger();
        
        refreshUI();
        
        getProfile();
    }
    
    private void initViewPapger() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.width = metrics.widthPixels;
        // Height is set to the screen width, so the pager is a square as wide as the display.
        params.height = metrics.widthPixels;
        mViewPager.setLayoutParams(params);

        mAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshUI();
            }
        });        
    }
    
    /**
     * Save is enabled only while the adapter has a primary page. The counter shows a 1-based
     * position over the total: for example, page index 2 of 5 photos formats 3 and 5. The counter
     * is hidden when the list is empty.
     */
    private void refreshUI() {
        if (mAdapter.getCurrentItem() == null) {
            mSaveBtn.setEnabled(false);
        } else {
            mSaveBtn.setEnabled(true);
        }
        
        if (mListPhotos.size() == 0) {
            mIndexHintView.setVisibility(View.INVISIBLE);
        } else {
            mIndexHintView.setVisibility(View.VISIBLE);
            mIndexHintView.setText(String.format(
                    getString(R.string.edit_photo_index_hint),
                    mViewPager.getCurrentItem()+1, mListPhotos.size()));
        }
    }
    
    private void savePhotoToDisk() {
        ImageView imageView = mAdapter.getCurrentItem();
        // Saving needs a current page whose loaded tag is true. The tag starts false in
        // instantiateItem and becomes true only in onLoadingComplete, so placeholders are never
        // saved.
        if (imageView != null &&
                ((Boolean)imageView.getTag(
                        R.id.image_loaded_id)).booleanValue()) {
            Drawable drawable = imageView.getDrawable();
            
            // The cast expects ImageLoader to have set a BitmapDrawable; the plain tag supplies
            // the picture name passed to Storage.addImage.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            int code = Storage.addImage(
                    PhotoViewerActivity.this,
                    (String) imageView.getTag(),
                    bitmapDrawable.getBitmap());
            
            // Storage.addImage reports success, an existing file, or any other code, and each
            // outcome gets its own toast.
            if (code == Storage.RETURN_OK) {
                Toast.makeText(PhotoViewerActivity.this,
                        R.string.edit_photo_save_success,
                        Toast.LENGTH_SHORT).show();
            } else if (code == Storage.RETURN_FILE_EXISTS){
                Toast.makeText(PhotoViewerActivity.this,
                        R.string.edit_photo_save_file_exists,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PhotoViewerActivity.this,
                        R.string.edit_photo_save_failed,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PhotoViewerActivity.this,
                    R.string.edit_photo_save_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    private void getProfile() {
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("uid", mUid);
        
        KTVServerAPI api;
        
        if (GlobalModel.getInst().mLoginModel.getUid() == mUid) {
            api =  new GetProfileAPI(map);
        } else {
            api = new GetProfileAPI(map);
        }
                
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // Responses that arrive after the activity began finishing are ignored.
                if (!isFinishing()) {
                    if (response.status == 0) {
                        GetProfileAPI.GetProfileAPIResponse profileResponse = (GetProfileAPI.GetProfileAPIResponse) response;
                        
                        // With default "a" and server pictures ["b", "a", "c"], the list becomes
                        // ["a", "b", "c"], so the default appears only once and stays first.
                        if (!mListPhotos.isEmpty()) {
                            // 默认图片保持在第一位
                            String defaultPicture = mListPhotos.get(0);
                            mListPhotos.clear();
                            mListPhotos.add(defaultPicture);
                            
                            for (String photo: profileResponse.userPics) {
                                if (!defaultPicture.equals(photo)) {
                                    mListPhotos.add(photo);
                                }
                            }
                        } else {
                            mListPhotos.addAll(profileResponse.userPics);
                        }

                        // The list was changed in place, so a fresh adapter is installed to
                        // rebuild the pages. It has no current item until the pager calls
                        // setPrimaryItem on it.
                        mAdapter = new SamplePagerAdapter();
                        mViewPager.setAdapter(mAdapter);
                    } 
                    
                    // Runs on both success and failure so the button and counter match whatever
                    // list is now present.
                    refreshUI();
                }
            }
        });
        WandaRestClient.execute(api);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                MobclickAgent.onEvent(this, "USERHOMEPAGE_VIEWPHOTOS_BACK");
                
                finish();
                break;
            case R.id.save_to_disk:
                MobclickAgent.onEvent(this, "USERHOMEPAGE_VIEWPHOTOS_SAVEPHOTO");
                
                savePhotoToDisk();
                break;
        }
    }
    
    /**
     * Pages are the ImageViews themselves, created per position from mListPhotos and removed again
     * in destroyItem.
     */
    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Set in setPrimaryItem and read by refreshUI and savePhotoToDisk; null until the pager
         * first marks a page primary.
         */
        ImageView mCurrentImageView;
        
        @Override
        public int getCount() {
            return mListPhotos.size();
        }
        
        public ImageView getCurrentItem() {
            return mCurrentImageView;
        }
        
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setTag(R.id.image_loaded_id, false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            // The plain tag holds the picture name that savePhotoToDisk later passes to storage.
            imageView.setTag(mListPhotos.get(position));
            imageView.setBackgroundResource(R.drawable.default_photo_rect_large);
            
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The URL comes from UrlHelper.getKTVPhotoUrl with the argument 1, whereas the login
            // avatar uses 3. Only completion changes state, by flipping the loaded tag.
            ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(
                    mListPhotos.get(position), 1),
                    imageView, mImageDisplayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            imageView.setTag(R.id.image_loaded_id, true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                        }});
            
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity because instantiateItem returns the page view itself as its key.
            return view == object;
        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            // The pager calls this for the page it is showing, so getCurrentItem follows swipes
            // and the save button acts on the visible photo.
            mCurrentImageView = (ImageView) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
