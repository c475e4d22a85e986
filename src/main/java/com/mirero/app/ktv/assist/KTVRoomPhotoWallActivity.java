/*
 * Shows a room's pictures one per page in a square ViewPager, lets the viewer save the current
 * picture to storage and, when the room is the viewer's own, upload a new photo from the camera or
 * gallery and delete the current one through remote API calls. The picture list comes in through
 * the Intent and is shared by the pager adapter, refreshUI and the network callbacks. After each
 * successful upload or delete, the list is changed in place, the adapter is notified, refreshUI
 * resyncs the buttons and index hint, and a local broadcast asks other screens to reload their
 * picture lists. buildAndStartIntent writes the extras that onCreate reads back.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.RoomPicture;
import com.mirero.app.ktv.model.net.DeleteKtvRoomPictureAPI;
import com.mirero.app.ktv.model.net.UploadKTVRoomPictureAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.DateUtil;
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
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

import java.util.ArrayList;

public class KTVRoomPhotoWallActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys, written by buildAndStartIntent and read in onCreate; both sides must use
     * the same constants.
     */
    public static final String KEY_IS_MYSELF_ROOM = "is_myself_room";
    public static final String KEY_PICTURE_INDEX = "picture_index";
    public static final String KEY_KTVROOM_ROOM_PICTURE_LIST = "ktvroom_list";
    public static final String KEY_KTVROOM_PASSWORD = "ktvroom_password";
    public static final String KEY_KTVROOM_ID = "ktvroom_id";

    /**
     * Supplied by the Intent and changed in place: uploads append to the end and deletes remove
     * one entry, and the adapter reads its count and items straight from it.
     */
    private ArrayList<RoomPicture> mRoomPicList;
    private SamplePagerAdapter mAdapter;
    private ViewPager mViewPager;
    private Button mSaveBtn;
    private Button mDeleteBtn;
    private TextView mIndexHintView;

    private DisplayImageOptions mImageDisplayOptions;
    private FetchImageUtils mImageUtil;
    private ProgressiveDialog mProgressDialog;
    private String mKtvRoomPassword;
    private DateUtil mDateUtil;
    private int mKtvRoomId;

    /**
     * Makes the adapter's first setPrimaryItem call run refreshUI once, so the buttons and hint
     * are set for the starting page even if no page-selected event arrives for it.
     */
    private boolean mFirstScorll = true;
    /**
     * True from a delete click until the server replies; while set, refreshUI hides the delete
     * button and drops its listener, so a second request cannot be started for the same picture.
     */
    private boolean isDeletingPic;
    private boolean mIsMySelfRoom;
    private Profile mProfile;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktvroom_picture_wall_layout);

        // The profile's nickname is stored on pictures this screen uploads.
        mProfile = new Profile(this);
        mProfile.readDataFromDisk();

        mProgressDialog = new ProgressiveDialog(this);
        mProgressDialog.setMessage(R.string.loading);
        mDateUtil = new DateUtil(this, 2);

        Intent intent = getIntent();
        // Defaults to the first picture when no index is passed.
        int pos = intent.getIntExtra(KEY_PICTURE_INDEX, 0);
        mRoomPicList = intent.getParcelableArrayListExtra(KEY_KTVROOM_ROOM_PICTURE_LIST);
        boolean isMySelfRoom = intent.getBooleanExtra(KEY_IS_MYSELF_ROOM, false);
        mIsMySelfRoom = isMySelfRoom;
        mKtvRoomPassword = intent.getStringExtra(KEY_KTVROOM_PASSWORD);
        mKtvRoomId = intent.getIntExtra(KEY_KTVROOM_ID, 0);

        ((TextView) findViewById(R.id.title)).setText(R.string.ktvroom_picture_wall_title);

        ImageView btn = (ImageView) findViewById(R.id.left_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(R.drawable.title_back);
        btn.setOnClickListener(this);

        // Only the room's own user gets the upload button; the delete button below follows the
        // same flag.
        if (isMySelfRoom) {
            btn = (ImageView) findViewById(R.id.right_btn);
            btn.setImageResource(R.drawable.edit_photo_btn_upload);
            btn.setOnClickListener(this);
            btn.setVisibility(View.VISIBLE);
        }

        mSaveBtn = (Button) findViewById(R.id.save_to_disk);
        // Stays disabled until refreshUI sees a primary page from the adapter.
        mSaveBtn.setEnabled(false);
        mSaveBtn.setOnClickListener(this);

        mDeleteBtn = (Button) findViewById(R.id.delete_pic);

        if (isMySelfRoom) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(this);
        } else {
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mDeleteBtn.setOnClickListener(null);
        }

        mIndexHintView = (TextView) findViewById(R.id.index_hint);

        // Loading and empty-URI states both show the large placeholder; images are cached in
        // memory and on disc and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        BitmapDisplayerImpl displayer = new BitmapDisplayerImpl(DisplayShape.DEFAULT, DisplayAnim.FADE_IN);
        mImageDisplayOptions = new DisplayImageOptions.Builder().displayer(displayer)
                .showImageOnLoading(R.drawable.default_photo_rect_large)
                .showImageForEmptyUri(R.drawable.default_photo_rect_large).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        initViewPapger();
        // Must come after initViewPapger, which creates the pager and sets its adapter.
        mViewPager.setCurrentItem(pos);
    }

    @SuppressWarnings("deprecation")
    private void initViewPapger() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Makes the pager square at the full screen width, e.g. a 1080 px wide screen gives a 1080
        // x 1080 pager.
        Display dm = getWindowManager().getDefaultDisplay();
        DisplayMetrics md = new DisplayMetrics();
        dm.getMetrics(md);
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = md.widthPixels;
        lp.height = md.widthPixels;
        mViewPager.setLayoutParams(lp);

        mAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mAdapter);

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) { 
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change recomputes the save button, delete button and index hint for
                // the new page.
                refreshUI(position);
            }
        };
        mViewPager.setOnPageChangeListener(listener);
    }

    /**
     * Syncs the controls with the current state: save is enabled once the adapter has a primary
     * view, delete is shown only for one's own room and while no delete is pending, and the hint
     * is hidden when the list is empty.
     */
    private void refreshUI(int position) {
        if (mAdapter.getCurrentItem() == null) {
            mSaveBtn.setEnabled(false);
        } else {
            mSaveBtn.setEnabled(true);
        }

        if (isDeletingPic || !mIsMySelfRoom) {
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mDeleteBtn.setOnClickListener(null);
        } else {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(this);
        }

        if (mRoomPicList.size() == 0) {
            mIndexHintView.setVisibility(View.INVISIBLE);
        } else {
            mIndexHintView.setVisibility(View.VISIBLE);
            RoomPicture roomPicture = mRoomPicList.get(position);
            // The hint uses the picture at position for nickname and date, but the 1-based count
            // from the pager's current item, e.g. the third of five pictures shows 3 and 5.
            mIndexHintView.setText(getString(R.string.ktvroom_picture_wall_index_hint, roomPicture.mNickName,
                    mDateUtil.formatDate(roomPicture.mCreateTime), mViewPager.getCurrentItem() + 1,
                    mRoomPicList.size()));
        }
    }

    /**
     * Saves the bitmap of the page on screen, keyed by the picture source that instantiateItem put
     * in the view's default tag, and maps each Storage result code to its own toast.
     */
    private void savePhotoToDisk() {
        ImageView imageView = mAdapter.getCurrentItem();

        // the loaded tag is only set once the image has finished loading
        if (imageView == null || !Boolean.TRUE.equals(imageView.getTag(R.id.image_loaded_id))) {
            Toast.makeText(this, R.string.edit_photo_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        Drawable drawable = imageView.getDrawable();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

        // The default tag holds the mPicSrc string, so it doubles as the name under which Storage
        // stores the image.
        int code = Storage.addImage(this, (String) imageView.getTag(), bitmapDrawable.getBitmap());
        if (code == Storage.RETURN_OK) {
            Toast.makeText(this, R.string.edit_photo_save_success, Toast.LENGTH_SHORT).show();
        } else if (code == Storage.RETURN_FILE_EXISTS) {
            Toast.makeText(this, R.string.edit_photo_save_file_exists, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.edit_photo_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_btn:
            showPhotoSelector();
            break;
        case R.id.save_to_disk:
            savePhotoToDisk();
            break;
        case R.id.delete_pic:
            // The flag is set and refreshUI run before the request, so the delete button
            // disappears while it is in flight.
            isDeletingPic = true;
            int pos = mViewPager.getCurrentItem();
            refreshUI(pos);
            // Captured before the request and later removed by reference, so the removal targets
            // this picture even if the pager has moved on by the time the reply arrives.
            final RoomPicture roomPicture = mRoomPicList.get(pos);
            DeleteKtvRoomPictureAPI api = new DeleteKtvRoomPictureAPI(roomPicture.mPicSrc);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    // Replies arriving after the activity began finishing are ignored; otherwise
                    // the pending flag is cleared on both success and failure.
                    if (KTVRoomPhotoWallActivity.this != null && !KTVRoomPhotoWallActivity.this.isFinishing()) {
                        isDeletingPic = false;
                        if (response.status == 0) {
                            mRoomPicList.remove(roomPicture);
                            // Because getItemPosition returns POSITION_NONE, this rebuilds every
                            // page from the shortened list.
                            mAdapter.notifyDataSetChanged();

                            // notify photo list to reflesh picture list 
                            Intent refleshIntent = new Intent("wanda.intent.action.reflesh_picture_wall");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refleshIntent);

                            // No pictures left: close the wall. One left: it can only be page 0,
                            // so the hint is refreshed directly instead of relying on a page
                            // change. Otherwise jump back to the first picture; a wall already on
                            // it gets no page change, so its hint is refreshed too.
                            if(mRoomPicList.isEmpty()){
                                finish();
                            }else if(mRoomPicList.size() == 1) {
                                refreshUI(0);
                            }else {
                                mViewPager.setCurrentItem(0);
                                refreshUI(0);
                            }
                        } else {
                            Toast.makeText(KTVRoomPhotoWallActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                            // Re-runs refreshUI now that the flag is cleared, so the delete button
                            // comes back for a retry.
                            refreshUI(mViewPager.getCurrentItem());
                        }
                    }
                }

            });
            // The request is sent only after its response handler has been created above.
            WandaRestClient.execute(api);

            break;
        default:
            break;
        }
    }

    /**
     * Creates one tagged ImageView per picture on demand and remembers the view the pager
     * currently treats as primary, which the save and refresh logic read.
     */
    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Null until the pager first calls setPrimaryItem, which keeps the save button disabled
         * until then.
         */
        ImageView mCurrentImageView;

        @Override
        public int getCount() {
            return mRoomPicList.size();
        }
        
        public ImageView getCurrentItem() {
            return mCurrentImageView;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RoomPicture roomPicture = mRoomPicList.get(position);
            // The picture source kept here is read back by savePhotoToDisk as the storage key.
            imageView.setTag(roomPicture.mPicSrc);
            imageView.setBackgroundResource(R.drawable.default_photo_rect_large);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // load image
            ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(roomPicture.mPicSrc, 1), imageView,
                    mImageDisplayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setTag(R.id.image_loaded_id, true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated on every primary-item call, so getCurrentItem follows the page on screen.
            mCurrentImageView = (ImageView) object;
            if(mFirstScorll){
                mFirstScorll = false;
                refreshUI(position);
            }
            
        }

        @Override
        public int getItemPosition(Object object) {   
            // Treats every page as changed on notifyDataSetChanged, forcing all pages to be
            // recreated so none keeps a picture that was deleted or has moved.
            return POSITION_NONE;   
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mImageUtil exists only after the photo selector has been opened once; it receives camera
        // and gallery results here and reports them to mPickCallback.
        if (mImageUtil != null) {
            mImageUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Offers two choices, index 0 for the camera and index 1 for the gallery; both deliver their
     * bitmap to mPickCallback, and the dialog is dismissed before the pick starts.
     */
    public void showPhotoSelector() {
        final String[] items = new String[] { getString(R.string.edit_profile_photo_selector_camera),
                getString(R.string.edit_profile_photo_selector_gallery) };

        Context dialogContext = new ContextThemeWrapper(this, R.style.Theme_CustomDialog_Window);
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, items);

        // Created once and reused, so onActivityResult forwards results to the same instance that
        // started the pick.
        if (mImageUtil == null) {
            mImageUtil = new FetchImageUtils(this);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);

        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                switch (item) {
                case 0:
                    mImageUtil.doTakePhoto(mPickCallback);
                    break;

                case 1:
                    mImageUtil.doPickPhotoFromGallery(mPickCallback);
                    break;

                default:
                    break;
                }
            }

        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A picked bitmap goes to uploadImage; a null bitmap or a failed pick shows an error toast if
     * the activity is still active, and a cancel does nothing.
     */
    private FetchImageUtils.OnPickFinishedCallback mPickCallback = new FetchImageUtils.OnPickFinishedCallback() {

        @Override
        public void onPickSuccessed(Bitmap bm) {
            if (bm != null) {
                uploadImage(bm);
            } else {
                if (KTVRoomPhotoWallActivity.this != null && !KTVRoomPhotoWallActivity.this.isFinishing()) {
                    Toast.makeText(KTVRoomPhotoWallActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPickFailed() {
            if (KTVRoomPhotoWallActivity.this != null && !KTVRoomPhotoWallActivity.this.isFinishing()) {
                Toast.makeText(KTVRoomPhotoWallActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPickCancel() {
        }
    };

    /**
     * Returns without a message when the network is unavailable; otherwise shows the progress
     * dialog until the server replies.
     */
    private void uploadImage(Bitmap bm) {
        if (this == null || this.isFinishing() || !NetworkUtils.isNetworkAvaliable(this)) {
            return;
        }
        showProgressDialog();

        UploadKTVRoomPictureAPI api = new UploadKTVRoomPictureAPI(bm,
                mKtvRoomPassword, mKtvRoomId);
        new WandaHttpResponseHandler(api, 
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        if (KTVRoomPhotoWallActivity.this != null && !KTVRoomPhotoWallActivity.this.isFinishing()) {
                            closeProgressDialog();

                            if (response.status == 0) {
                                showToastMessage(getResources().getString(R.string.ktvroom_picture_upload_success));
                                UploadKTVRoomPictureAPI.UploadKTVRoomPictureAPIResponse r =
                                        (UploadKTVRoomPictureAPI.UploadKTVRoomPictureAPIResponse) response;
                                // The new entry takes its name from the server reply, the local
                                // profile's nickname and the current time in milliseconds.
                                RoomPicture roomPicture = 
                                        new RoomPicture(r.mPicName, mProfile.getNickName(), System.currentTimeMillis());
                                // Appending keeps the current page index valid, so refreshUI below
                                // only updates the total in the hint, e.g. 2 of 3 becomes 2 of 4.
                                mRoomPicList.add(roomPicture);
                                mAdapter.notifyDataSetChanged();
                                refreshUI(mViewPager.getCurrentItem());

                                // notify photo list to reflesh picture list 
                                Intent refleshIntent = new Intent("wanda.intent.action.reflesh_picture_wall");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refleshIntent);
                            } else {
                                showToastMessage(getResources().getString(R.string.ktvroom_picture_upload_failed));
                            }
                        }
                    }
                });
        WandaRestClient.execute(api);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that may still be showing from an unfinished upload.
        closeProgressDialog();
    }

    /**
     * Exceptions thrown while showing the dialog are ignored.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing, and ignores any exception from dismissing it.
     */
    private void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the Intent without starting it; the caller passes it to startActivity.
     */
    public static Intent buildAndStartIntent(
            Context context, 
            boolean isMyselfRoom,
            int position, 
            ArrayList<RoomPicture> picList,
            String roomPasswd,
            int ktvroomId) {
        Intent intent = new Intent(context, KTVRoomPhotoWallActivity.class);
        intent.putExtra(KEY_IS_MYSELF_ROOM, isMyselfRoom);
        intent.putExtra(KEY_PICTURE_INDEX, position);
        intent.putParcelableArrayListExtra(KEY_KTVROOM_ROOM_PICTURE_LIST, picList);
        intent.putExtra(KEY_KTVROOM_PASSWORD, roomPasswd);
        intent.putExtra(KEY_KTVROOM_ID, ktvroomId);
        return intent;
    }
}
