/*
 * Holds what is to be shared, fixed once built. A Builder collects any of eight optional fields,
 * and any it leaves unset stay null. build copies the builder's current values into a new
 * instance, so the builder can go on changing and build again without touching earlier results.
 * The Bitmap is held by reference.
 */
package com.mirero.sns.share;

import android.graphics.Bitmap;

/**
 * 分享的内容，由Builder创建
 */
public class ShareContent {
	private final String mTitle;
	private final String mWebUrl;
	private final String mComment;
	private final String mDescription;
	private final String mImageUrl;
	private final Bitmap mBitmap;
	private final String mAudioUrl;
	private final String mTweet;

	/**
	 * Private, so instances come only from Builder.build.
	 */
	private ShareContent(Builder builder) {
		mTitle = builder.mTitle;
		mWebUrl = builder.mWebUrl;
		mComment = builder.mComment;
		mDescription = builder.mDescription;
		mImageUrl = builder.mImageUrl;
		mBitmap = builder.mBitmap;
		mAudioUrl = builder.mAudioUrl;
		mTweet = builder.mTweet;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	public String getComment() {
		return mComment;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getTweet() {
		return mTweet;
	}

	/**
	 * Each setter returns the builder for chaining, e.g. new
	 * Builder().setTitle(t).setWebUrl(u).build(); a setter called twice keeps the last value.
	 */
	public static class Builder {
		private String mTitle;
		private String mWebUrl;
		private String mComment;
		private String mDescription;
		private String mImageUrl;
		private Bitmap mBitmap;
		private String mAudioUrl;
		private String mTweet;

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setWebUrl(String webUrl) {
			mWebUrl = webUrl;
			return this;
		}

		public Builder setComment(String comment) {
			mComment = comment;
			return this;
		}

		public Builder setDescription(String description) {
			mDescription = description;
			return this;
		}

		public Builder setImageUrl(String imageUrl) {
			mImageUrl = imageUrl;
			return this;
		}

		public Builder setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			return this;
		}

		public Builder setAudioUrl(String audioUrl) {
			mAudioUrl = audioUrl;
			return this;
		}

		public Builder setTweet(String tweet) {
			mTweet = tweet;
			return this;
		}

		public ShareContent build() {
			return new ShareContent(this);
		}
	}
}
