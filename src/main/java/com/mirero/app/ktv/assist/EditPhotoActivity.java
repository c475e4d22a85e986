/*
 * Shows the logged-in user's server-side photo list in a square pager and lets them upload,
 * delete, save to the device, or make the current photo their avatar or cover. onCreate reads the
 * cached profile from disk and then requests the profile from the server. The reply fills
 * mListPhotos and the avatar and cover names. PhotoPagerAdapter builds one ImageView per name,
 * loads its image asynchronously and records in a ViewHolder tag whether loading finished. Button
 * handlers act on the adapter's primary view, and each network callback updates the shared list,
 * the adapter and refreshUI, which derives every button's enabled state from those three fields.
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
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.SongPkMainFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.DeletePicAPI;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.model.net.UpdateProfileAPI;
import com.mirero.app.ktv.model.net.UploadPicAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.Storage;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for the title buttons and all four action buttons, and
 * dispatches on the view id in onClick.
 */
public class EditPhotoActivity extends Activity implements View.OnClickListener {
    /**
     * Key written by buildIntent and read once in onCreate to pick the page to open on.
     */
    private static final String EXTRA_PHOTO_NAME = "extra_photo_name";
    /**
     * onClick refuses to open the photo selector once the loaded list holds this many names, so a
     * list of 50 blocks uploads but 49 does not.
     */
    private static final int MAX_USER_PHOTO_SIZE = 50;

    /**
     * Server name of the current avatar photo; null until getProfile succeeds, so until then
     * refreshUI's equality checks never match it.
     */
    private String mPicName;
    /**
     * Server name of the current cover photo, with the same null-until-loaded rule as mPicName.
     */
    private String mCoverPicName;
    /**
     * Photo names in pager order; the adapter reads it directly, so any change here must be
     * followed by mAdapter.notifyDataSetChanged().
     */
    private List<String> mListPhotos;
    /**
     * May be null or empty, in which case showSpecifiedPage leaves the pager where it is.
     */
    private String mSpecifiedPhotoName;
    /**
     * Created lazily in showPhotoSelector; onActivityResult forwards results to it only once it
     * exists.
     */
    private FetchImageUtils mImageUtil;
    private PhotoPagerAdapter mAdapter;
    private TextView mPictureView;
    private TextView mIndexHintView;
    private Button mSaveBtn;
    private Button mSetBtn;
    private Button mSetCoverBtn;
    private Button mDeleteBtn;
    /**
     * Local profile cache; its nickname and sex are sent back unchanged with every avatar or cover
     * update.
     */
    private Profile mProfile;
    /**
     * Created on first use and reused afterwards, so show and dismiss always act on the same
     * dialog instance.
     */
    private Dialog mLoadingDialog;

    /**
     * Read by the adapter to decide child order and to move the current page after deletions.
     */
    ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo);

        // A uid of 0 is treated as not logged in: the login state is cleared and the login screen
        // is opened.
        if (GlobalModel.getInst().mLoginModel.getUid() == 0) {
            finish();         //直接退出当前activity返回上一级activity
            GlobalModel.getInst().mLoginModel.setLoginState(false);
            Intent intent = new Intent(this, OAuthActivity.class);
            startActivity(intent);
        }

        // The extra is optional; a missing extra leaves mSpecifiedPhotoName null.
        if (getIntent() != null) {
            mSpecifiedPhotoName = getIntent().getStringExtra(EXTRA_PHOTO_NAME);
        }

        MobclickAgent.onEvent(this, "USERINFO_MANAGEPHOTOS_ENTRY");

        ((TextView)findViewById(R.id.title)).setText(R.string.edit_photo_title);

        ImageView leftBtn = (ImageView)findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);

        ImageView rightButton = (ImageView)findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.edit_photo_btn_upload);
        rightButton.setOnClickListener(this);

        mPictureView = (TextView)findViewById(R.id.my_picture);
        mIndexHintView = (TextView)findViewById(R.id.index_hint);
        mSaveBtn = (Button)findViewById(R.id.save_to_disk);
        mSaveBtn.setOnClickListener(this);
        mSetBtn = (Button)findViewById(R.id.set_as_picture);
        mSetBtn.setOnClickListener(this);
        mSetCoverBtn = (Button)findViewById(R.id.set_as_cover_picture);
        mSetCoverBtn.setOnClickListener(this);
        mDeleteBtn = (Button)findViewById(R.id.delete_photo);
        mDeleteBtn.setOnClickListener(this);

        mListPhotos = new ArrayList<String>();
        mViewPager = (ViewPager)findViewById(R.id.viewpager);

        // Sizes the pager as a square equal to the screen width, so a 1080-pixel-wide display
        // gives a 1080 x 1080 pager.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dms = new DisplayMetrics();
        display.getMetrics(dms);

        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = dms.widthPixels;
        lp.height = dms.widthPixels;
        mViewPager.setLayoutParams(lp);

        mAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Only page selection matters here: it re-runs refreshUI so the buttons match the newly
        // shown photo.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                refreshUI();
            }
        });

        // The disk copy is read before the request so nickname and sex are available for updates
        // even before the server replies.
        mProfile = new Profile(this);
        mProfile.readDataFromDisk();
        getProfile();
        // At this point the list is still empty, so this call disables every action button until
        // getProfile delivers data.
        refreshUI();
    }

    /**
     * Recomputes button state for the current page. The page index is clamped to the list's last
     * index; with an empty list that gives -1, which disables everything. The avatar page cannot
     * be deleted or set as avatar again, and the cover page cannot be deleted or set as cover
     * again. The my-picture label shows only on those two pages, and any other photo gets all four
     * actions.
     */
    private void refreshUI() {
        int currentPage = mViewPager.getCurrentItem();
        // After a deletion the pager's current item can briefly exceed the list, for example item
        // 3 with only 3 names left, which becomes 2.
        if (currentPage > mListPhotos.size() - 1) {
            currentPage = mListPhotos.size() - 1;
        }

        if (currentPage < 0) {
            mSaveBtn.setEnabled(false);
            mSetBtn.setEnabled(false);
            mSetCoverBtn.setEnabled(false);
            mDeleteBtn.setEnabled(false);
            mIndexHintView.setVisibility(View.INVISIBLE);
            mPictureView.setVisibility(View.INVISIBLE);
        } else {
            if (mListPhotos.get(currentPage).equals(mPicName)) {
                mSaveBtn.setEnabled(true);
                mSetBtn.setEnabled(false);
                mSetCoverBtn.setEnabled(true);
                mDeleteBtn.setEnabled(false);
                mIndexHintView.setVisibility(View.VISIBLE);
                mPictureView.setVisibility(View.VISIBLE);
            } else if (mListPhotos.get(currentPage).equals(mCoverPicName)) {
                mSaveBtn.setEnabled(true);
                mSetBtn.setEnabled(true);
                mSetCoverBtn.setEnabled(false);
                mDeleteBtn.setEnabled(false);
                mIndexHintView.setVisibility(View.VISIBLE);
                mPictureView.setVisibility(View.VISIBLE);
            } else {
                mSaveBtn.setEnabled(true);
                mSetBtn.setEnabled(true);
                mDeleteBtn.setEnabled(true);
                mSetCoverBtn.setEnabled(true);
                mIndexHintView.setVisibility(View.VISIBLE);
                mPictureView.setVisibility(View.INVISIBLE);
            }

            // When one photo is both avatar and cover, the avatar branch above ran first, so
            // set-as-cover is switched off here as well.
            if (mListPhotos.get(currentPage).equals(mPicName) &&
                    mListPhotos.get(currentPage).equals(mCoverPicName)) {
                mSetBtn.setEnabled(false);
                mSetCoverBtn.setEnabled(false);
            }

            // The hint is one-based, so the first of five photos is formatted with the arguments 1
            // and 5.
            mIndexHintView.setText(String.format(getString(R.string.edit_photo_index_hint), currentPage + 1, mListPhotos.size()));
        }
    }

    /**
     * Requests the profile for the logged-in uid. On success it replaces the photo list and avatar
     * and cover names, then jumps to the requested photo. On failure it shows the server message
     * and leaves the current state untouched.
     */
    private void getProfile() {
        Map<String, Object>params = new HashMap<String, Object>();
        params.put("uid", GlobalModel.getInst().mLoginModel.getUid());
        GetProfileAPI api = new GetProfileAPI(params);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse r) {
                // Replies arriving after the activity started finishing are dropped so no views or
                // toasts are touched.
                if (isFinishing()) return;
                if (r.status == 0) {
                    GetProfileAPI.GetProfileAPIResponse ret = (GetProfileAPI.GetProfileAPIResponse)r;
                    mPicName = ret.mPicsrc;
                    mCoverPicName = ret.mCoverpicsrc;
                    // Clearing before adding keeps repeated calls from duplicating names.
                    mListPhotos.clear();
                    mListPhotos.addAll(ret.userPics);
                    mAdapter.notifyDataSetChanged();
                    // The jump must happen before refreshUI so the buttons describe the page
                    // actually shown.
                    showSpecifiedPage();
                    refreshUI();
                } else {
                    Toast.makeText(EditPhotoActivity.this, r.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        WandaRestClient.execute(api);
    }

    /**
     * Scans for the first name equal to the requested one and jumps to it without animation; if
     * nothing matches, the current page stays.
     */
    private void showSpecifiedPage() {
        if (!TextUtils.isEmpty(mSpecifiedPhotoName)) {
            for (int i = 0; i < mListPhotos.size(); i ++) {
                if (mSpecifiedPhotoName.equals(mListPhotos.get(i))) {
                    mViewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Deletes the photo on the adapter's primary page. A non-avatar photo is sent for deletion
     * whether or not its image has loaded; the avatar goes through only after its image has
     * loaded. On success the name is removed and the pager rebinds its pages; on failure a toast
     * appears; the dialog is dismissed in both cases.
     */
    private void deletePic() {
        final ImageView view = mAdapter.getCurrentItem();
        final ViewHolder holder = (ViewHolder)view.getTag();
        if (!holder.picName.equals(mPicName) || holder.loadComplete) {
            showLoadingDialog();
            DeletePicAPI api = new DeletePicAPI(holder.picName);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse r) {
                    if (isFinishing()) return;
                    if (r.status == 0) {
                        // Removal is by name, so the first matching entry goes even if indices
                        // shifted while the request was pending.
                        mListPhotos.remove(holder.picName);
                        mAdapter.notifyDataSetChanged();
                        refreshUI();
                    } else {
                        Toast.makeText(EditPhotoActivity.this, R.string.edit_photo_delete_faild, Toast.LENGTH_SHORT).show();
                    }
                    dismissLoadingDialog();
                }
            });
            WandaRestClient.execute(api);
        }
    }

    /**
     * Uploads a picked bitmap. On success the server-assigned name is put first in the list and
     * the pager moves to page 0 so the new photo is shown; on failure a toast appears and the list
     * is unchanged.
     */
    private void uploadPic(final Bitmap bitmap) {
        showLoadingDialog();
        UploadPicAPI api = new UploadPicAPI(bitmap);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse r) {
                if (r.status == 0) {
                    UploadPicAPI.UploadPicAPIResponse ret = (UploadPicAPI.UploadPicAPIResponse)r;
                    WLog.d(EditPhotoActivity.class, ret.picName);
                    // Prepending shifts every existing index by one, and the adapter's
                    // notifyDataSetChanged reloads any visible page whose position now maps to a
                    // different name.
                    mListPhotos.add(0, ret.picName);
                    mAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(0);
                    refreshUI();
                    dismissLoadingDialog();
                } else {
                    Toast.makeText(EditPhotoActivity.this, R.string.edit_photo_upload_faild, Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                }
            }
        });
        WandaRestClient.execute(api);
    }

    /**
     * Sends avatar and cover names together in one profile update, so a caller changing one must
     * pass the other's current value. On success the local fields and the disk profile are updated
     * and a refresh broadcast goes out. A null bitmap keeps the stored avatar bitmap, and an empty
     * cover name leaves the local cover unchanged.
     */
    private void updateProfilePicsrc(final String picName, final Bitmap bitmap, final String coverPicName) {
        UpdateProfileAPI mUpdateProfileAPI = new UpdateProfileAPI(mProfile.getNickName(), mProfile.getSex(), picName, coverPicName);
        new WandaHttpResponseHandler(mUpdateProfileAPI, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse r) {
                if (isFinishing()) return;
                if (r.status == 0) {
                    mPicName = picName;
                    mProfile.setPicName(mPicName);

                    if (!TextUtils.isEmpty(coverPicName)) {
                        mCoverPicName = coverPicName;
                        mProfile.setCoverPicName(coverPicName);
                    }
                    if (bitmap != null) {
                        mProfile.setBitmap(bitmap);
                    }
                    mProfile.saveDataToDisk();
                    refreshUI();
                    // Sent after saveDataToDisk so receivers that reload the profile see the new
                    // names.
                    SongPkMainFragment.sendRefreshBroadCast(getApplicationContext());
                } else {
                    Toast.makeText(EditPhotoActivity.this, r.msg, Toast.LENGTH_SHORT).show();
                }
                // Runs on success and failure alike; both callers show the dialog before calling
                // this method.
                dismissLoadingDialog();
            }
        });
        WandaRestClient.execute(mUpdateProfileAPI);
    }

    /**
     * Makes the current photo the avatar. It needs a loaded image because the displayed bitmap is
     * also stored as the profile bitmap; the cover name is passed through unchanged.
     */
    private void setAsPicture() {
        ImageView view = mAdapter.getCurrentItem();
        if (view != null) {
            ViewHolder holder = (ViewHolder)view.getTag();
            if (holder.loadComplete) {
                showLoadingDialog();
                // The drawable came from setImageBitmap in the load listener, which wraps the
                // bitmap in a BitmapDrawable, so this cast holds once loadComplete is true.
                BitmapDrawable bd = (BitmapDrawable)view.getDrawable();
                updateProfilePicsrc(holder.picName, bd.getBitmap(), mProfile.getCoverPicName());
            } else {
                Toast.makeText(this, R.string.edit_photo_set_picture_faild, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes the current photo the cover, keeping the avatar name and passing no bitmap so the
     * stored avatar image is kept.
     */
    private void setAsCoverPicture() {
        ImageView view = mAdapter.getCurrentItem();
        if (view != null) {
            ViewHolder holder = (ViewHolder)view.getTag();
            if (holder.loadComplete) {
                showLoadingDialog();
                updateProfilePicsrc(mProfile.getPicName(), null, holder.picName);
            } else {
                Toast.makeText(this, R.string.edit_photo_set_picture_faild, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is attached to a closing window.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                ProgressiveDialog d = new ProgressiveDialog(this);
                d.setMessage(R.string.loading);
                mLoadingDialog = d;
            }
            mLoadingDialog.show();
        }
    }

    /**
     * Checks isShowing, so a second dismiss after a callback already closed the dialog is
     * harmless.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Offers camera (index 0) or gallery (index 1) in a themed list dialog; either path ends in
     * mPickCallback, which uploads the result.
     */
    private void showPhotoSelector() {
        String[] choices = {getString(R.string.edit_profile_photo_selector_camera),
                getString(R.string.edit_profile_photo_selector_gallery)};
        // The same themed context is used for the list adapter and the builder so rows and window
        // share one style.
        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.Theme_CustomDialog_Window);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.
                simple_list_item_1, choices);

        if (mImageUtil == null) {
            mImageUtil = new FetchImageUtils(this);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // -1 means no row starts checked, so the first tap always counts as a choice.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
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
        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shared by both pick paths: a non-null bitmap is uploaded, a null bitmap or a failure shows
     * the same error toast, and cancelling does nothing.
     */
    private FetchImageUtils.OnPickFinishedCallback mPickCallback =
            new FetchImageUtils.OnPickFinishedCallback() {
                @Override
                public void onPickSuccessed(Bitmap bitmap) {
                    if (bitmap != null) {
                        uploadPic(bitmap);
                    } else {
                        Toast.makeText(EditPhotoActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPickFailed() {
                    Toast.makeText(EditPhotoActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPickCancel() {

                }
            };

    /**
     * Writes the current page's bitmap under its server name. Storage.addImage's return code
     * selects success, already-exists or failure; nothing happens if the image has not finished
     * loading.
     */
    private void savePhotoToDisk() {
        // only for saving the current photo, NOT for all
        ImageView view = mAdapter.getCurrentItem();
        if (view != null) {
            ViewHolder holder = (ViewHolder)view.getTag();
            if (holder.loadComplete) {
                BitmapDrawable bd = (BitmapDrawable)view.getDrawable();
                int code = Storage.addImage(this, holder.picName, bd.getBitmap()) ;
                if (code == Storage.RETURN_OK) {
                    Toast.makeText(this, R.string.edit_photo_save_success, Toast.LENGTH_SHORT).show();
                } else if (code == Storage.RETURN_FILE_EXISTS) {
                    Toast.makeText(this, R.string.edit_photo_save_file_exists, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.edit_photo_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Camera and gallery results arrive here and must be passed on for the pick callback to fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImageUtil != null) {
            mImageUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each action logs an analytics event first and then calls its handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            MobclickAgent.onEvent(v.getContext(), "USERINFO_MANAGEPHOTOS_BACK");
            finish();
            break;

        case R.id.right_btn:
            if (mListPhotos.size() >= MAX_USER_PHOTO_SIZE) {
                Toast.makeText(this, R.string.edit_photo_limit_hint, Toast.LENGTH_SHORT).show();
            } else {
                MobclickAgent.onEvent(v.getContext(), "USERINFO_MANAGEPHOTOS_UPLOADPHOTOS");
                showPhotoSelector();
            }
            break;

        case R.id.save_to_disk:
            MobclickAgent.onEvent(v.getContext(), "USERINFO_MANAGEPHOTOS_SAVEPHOTO");
            savePhotoToDisk();
            break;

        case R.id.set_as_picture:
            MobclickAgent.onEvent(v.getContext(), "USERINFO_MANAGEPHOTOS_SETIMAGE");
            setAsPicture();
            break;

        case R.id.set_as_cover_picture:
            MobclickAgent.onEvent(v.getContext(), "USERINFO_MANAGEPHOTOS_SETCOVERIMAGE");
            setAsCoverPicture();
            break;

        case R.id.delete_photo:
            MobclickAgent.onEvent(v.getContext(), "USERINFO_MANAGEPHOTOS_DELETEPHOTO");
            deletePic();
            break;

        default:
            break;
        }
    }

    /**
     * Pager adapter backed directly by mListPhotos; besides building pages, it tracks the primary
     * page that the action buttons operate on.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Set only by setPrimaryItem, so it is null until the pager has chosen a primary page.
         */
        ImageView mCurrentImageView;

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as changed makes the pager drop its pages on
            // notifyDataSetChanged rather than assume they still match their positions.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mListPhotos.size();
        }


        /**
         * Callers must allow for null, as setAsPicture and setAsCoverPicture do.
         */
        public ImageView getCurrentItem() {
            return mCurrentImageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a fresh page for the name at this position. loadComplete stays false until
            // the image arrives and stays false if loading fails or is cancelled, which is what
            // blocks save, set and avatar delete on unloaded pages.
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ViewHolder holder = new ViewHolder();
            holder.picName = mListPhotos.get(position);
            holder.position = position;
            imageView.setTag(holder);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Pages left of the current one go to the front of the container and others to the
            // end, keeping child order aligned with page order.
            if (mViewPager.getCurrentItem() > position) {
                container.addView(imageView, 0, lp);
            } else {
                container.addView(imageView, lp);
            }
            // The listener sets the bitmap itself instead of binding the loader to the view, so
            // the view and the loadComplete flag change together.
            ImageLoader.getInstance().loadImage(UrlHelper.getKTVPhotoUrl(holder.picName, 1),
                    GlobalModel.getInst().mDisplayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    holder.loadComplete = true;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            return imageView;
        }

        /**
         * The page object is the view itself, so removing it from the container is the whole
         * cleanup.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * After a list change, walks the pages still attached. A page whose stored position is now
         * past the end moves the pager to the last index; a page whose position now holds a
         * different name is cleared and reloaded. For example, deleting b from [a, b, c] gives [a,
         * c]: the page at 1 reloads c and the page at 2 moves the pager to 1.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // update picName when the user deletes a photo
            for (int i = 0; i < mViewPager.getChildCount(); i ++) {
                final ImageView imageView = (ImageView)mViewPager.getChildAt(i);
                final ViewHolder holder = (ViewHolder)imageView.getTag();
                if (holder.position >= mListPhotos.size()) {
                    mViewPager.setCurrentItem(mListPhotos.size() - 1);
                } else if (!mListPhotos.get(holder.position).equals(holder.picName)){
                    holder.picName = mListPhotos.get(holder.position);
                    imageView.setImageBitmap(null);
                    holder.loadComplete = false;
                    ImageLoader.getInstance().loadImage(UrlHelper.getKTVPhotoUrl(holder.picName, 1),
                            GlobalModel.getInst().mDisplayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setImageBitmap(loadedImage);
                            holder.loadComplete = true;

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        }

        /**
         * Recorded before delegating so getCurrentItem always returns the page the user sees.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentImageView = (ImageView)object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Valid because instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }
    }

    /**
     * Per-page state stored as the ImageView tag; position is fixed when the page is built, while
     * picName and loadComplete are reset by notifyDataSetChanged when the list shifts.
     */
    private class ViewHolder {
        boolean loadComplete;
        String picName;
        int position;
    }

    /**
     * A null or unknown photo name is allowed and simply opens the first page.
     */
    public static Intent buildIntent(Context context, String photoName) {
        Intent intent = new Intent(context, EditPhotoActivity.class);
        intent.putExtra(EXTRA_PHOTO_NAME, photoName);
        return intent;
    }
}
