/*
 * Shows a grid of emoji images and hands the tapped emoji's integer code back to the calling
 * activity as its result. EmojiAdapter loads the code list once from EmojiUtil when it is built,
 * and getView stores each cell's code in a ViewHolder attached to the cell as its tag. onItemClick
 * reads the code from that tag rather than from the array, then sets the result and finishes. The
 * cancel button finishes without setting a result.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.utils.EmojiUtil;

public class RemoteEmojiViewActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Extra key under which onItemClick puts the chosen code; callers read the result with this
     * same key.
     */
    public static final String INTENT_EXTRA_EMOJI_CODE = "emoji_code";

    public static class ViewHolder {

        ImageView mEmojiView;

        /**
         * Rewritten on every getView call, so a recycled cell always carries the code of the
         * position it was last bound to.
         */
        public int mCode;

        /**
         * Links the holder to the image view through setTag, which the cast in getView and the one
         * in onItemClick depend on; it must run once for each newly created cell.
         */
        public static ViewHolder findAndCacheViews(ImageView view) {
            ViewHolder holder = new ViewHolder();
            holder.mEmojiView = view;
            view.setTag(holder);
            return holder;
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        private Context mContext;

        private int[] mEmojiArray;

        private EmojiUtil mEmojiUtil;

        public EmojiAdapter(Context context) {
            mContext = context;

            mEmojiUtil = new EmojiUtil(context);

            // 默认表情列表
            mEmojiArray = mEmojiUtil.getEmojiArray(0);
        }

        @Override
        public int getCount() {
            return mEmojiArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mEmojiArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView = null;
            // A new ImageView and holder are made only when the grid has no view to recycle; a
            // recycled view is cast directly because every cell this grid hands back was created
            // here.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                ViewHolder.findAndCacheViews(imageView);
            } else {
                imageView = (ImageView) convertView;
            }

            ViewHolder holder = (ViewHolder) imageView.getTag();
            holder.mEmojiView.setImageDrawable(mEmojiUtil.getEmojiDrawable(mEmojiArray[position]));
            // Keeps the code in step with the drawable just set, so a tap reports exactly the
            // emoji on screen.
            holder.mCode = mEmojiArray[position];

            return imageView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_room_remote_emoji);

        findViewById(R.id.btn_cancel).setOnClickListener(this);

        GridView emojiView = (GridView)findViewById(R.id.emoji_view);
        emojiView.setAdapter(new EmojiAdapter(this));
        emojiView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag was set by findAndCacheViews and filled by getView, so holder.mCode is the code
        // of the tapped cell.
        ViewHolder holder = (ViewHolder)view.getTag();
        setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_EMOJI_CODE, holder.mCode));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            case R.id.btn_cancel:
            finish();
            break;
        }
    }
}
