/*
 * Describes one image request: the source kind in mCmd, its key, an optional random string, the
 * target decode size and display options such as a placeholder, fade-in, a cover layer, rounded
 * corners and a tag. Static factories fix the source kind. The setters return this, so options can
 * be chained in one expression. ImageWorker reads these public fields directly and takes its cache
 * keys from here. Disk keys come from the key alone, while memory keys also depend on rounding and
 * the random string.
 */
package com.lannevan.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.lannevan.lib.http.HttpGetImageParams;
import com.lannevan.lib.utils.HashUtils;

public class ImageLoadParams {
	/**
	 * Source kinds, switched on by ImageWorker.processBitmap; CMD_LOAD_NULL, or any value not
	 * listed here, yields no bitmap there.
	 */
	public static final int CMD_LOAD_NULL = 0;
	public static final int CMD_LOAD_HTTP = 1;
	public static final int CMD_LOAD_RESOURCE = 2;
	public static final int CMD_LOAD_RESOURCE_RAW = 3;
	public static final int CMD_LOAD_ASSET = 4;
	public static final int CMD_LOAD_SD_CARD = 5;
	
	/**
	 * Default fade-in length in milliseconds, later handed to TransitionDrawable.startTransition.
	 */
	public static final int FADE_IN_TIME = 200;
	
	public int mCmd = CMD_LOAD_NULL;
	/**
	 * How the key is read depends on mCmd: both resource kinds parse it with Integer.valueOf, the
	 * asset and SD-card kinds pass it on as a string, and HTTP hands it to HttpGetImageParams.
	 */
	public String mKey;
	/**
	 * Feeds only the memory key; while null, the memory key is the same as the style key.
	 */
	public String mRandom = null;
	public Context mContext;
	
	/**
	 * Integer.MAX_VALUE marks a size that was never set; the decoders receive it unchanged.
	 */
	public int mReqWidth = Integer.MAX_VALUE;
	public int mReqHeight = Integer.MAX_VALUE;	
	/**
	 * Per-request placeholder; when it is null, ImageWorker falls back to its own mLoadingImage.
	 */
	public Bitmap mLoadingImage = null;
	public boolean mFadeIn = true;
	public int mFadeInTime = FADE_IN_TIME;
	public Drawable mCoverDrawable = null;
	public boolean mRoundCorner = false;
	/**
	 * ROUND_CONER is a compile-time constant, so it may be read here above its declaration; the
	 * default radius is therefore 16.
	 */
	public int mCornerRadius = ROUND_CONER;
	public Object mTag = null;
	
	public static final int ROUND_CONER = 16;	
	
	/**
	 * Leaves both requested sizes at Integer.MAX_VALUE.
	 */
	public ImageLoadParams(Context context, int cmd, String key) {
		mContext = context;
		mCmd = cmd;
		mKey = key;
	}
	public ImageLoadParams(Context context, int cmd, String key, int reqWidth, int reqHeight) {
		mContext = context;
		mCmd = cmd;
		mKey = key;
		setReqSize(reqWidth, reqHeight);
	}	
	/**
	 * The factory overloads differ only in whether they also set mRandom, the requested size, or
	 * both.
	 */
	public static ImageLoadParams HttpLoadParams(Context context, String key) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_HTTP, key);	
	}	
	public static ImageLoadParams HttpLoadParams(Context context, String key, String random) {
		ImageLoadParams params = new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_HTTP, key);
		params.mRandom = random;
		return params;
	}	
	public static ImageLoadParams HttpLoadParams(Context context,
			String key, int reqWidth, int reqHeight) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_HTTP, key, reqWidth, reqHeight);
	}
	public static ImageLoadParams HttpLoadParams(Context context,
			String key, String random, int reqWidth, int reqHeight) {
		ImageLoadParams params = new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_HTTP, key, reqWidth, reqHeight);
		params.mRandom = random;
		return params;
	}	
	public static ImageLoadParams ResourceLoadParams(Context context, String key) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_RESOURCE, key);
	}
	public static ImageLoadParams ResourceLoadParams(Context context,
			String key, int reqWidth, int reqHeight) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_RESOURCE, key, reqWidth, reqHeight);
	}
	public static ImageLoadParams ResourceRawLoadParams(Context context, String key) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_RESOURCE_RAW, key);
	}
	public static ImageLoadParams ResourceRawLoadParams(Context context,
			String key, int reqWidth, int reqHeight) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_RESOURCE_RAW, key, reqWidth, reqHeight);
	}
	public static ImageLoadParams AssetLoadParams(Context context, String key) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_ASSET, key);
	}
	public static ImageLoadParams AssetLoadParams(Context context,
			String key, int reqWidth, int reqHeight) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_ASSET, key, reqWidth, reqHeight);
	}
	public static ImageLoadParams SDCardLoadParams(Context context, String key) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_SD_CARD, key);
	}
	public static ImageLoadParams SDCardLoadParams(Context context,
			String key, int reqWidth, int reqHeight) {
		return new ImageLoadParams(context, ImageLoadParams.CMD_LOAD_SD_CARD, key, reqWidth, reqHeight);
	}
	/**
	 * Keyed by styleHashKey(), so a rounded and a square request for one key keep their own
	 * memory entries; with mRandom set, the same key with another random gets its own memory entry
	 * but shares one disk entry.
	 */
	public String memoryCacheHashKey() {
		return mRandom == null ? styleHashKey() : HashUtils.md5HashKey(styleHashKey() + mRandom);
	}
	/**
	 * Ignores both rounding and mRandom, so every style of one key shares a single disk entry.
	 * ImageWorker writes the unrounded bitmap to disk and rounds it only after reading it back.
	 */
	public String diskCacheHashKey() {
		return hashKey();
	}	
	public String hashKey() {
		return HashUtils.md5HashKey(mKey);
	}
	/**
	 * With mKey "a.png" and radius 16, the hashed text is
	 * "a.png&RoundCorner=true&CornerRadius=16". Without rounding it falls back to hashKey, so the
	 * memory and disk keys are then the same hash.
	 */
	public String styleHashKey() {
		if (mRoundCorner) {
			return HashUtils.md5HashKey(mKey + "&RoundCorner=true&CornerRadius=" + mCornerRadius);	
		} else {
			return hashKey();
		}
	}
	/**
	 * Returns null for every source kind except HTTP; ImageWorker calls it only in its HTTP
	 * branch.
	 */
	public HttpGetImageParams httpGetImageParams() {
		if (mCmd != CMD_LOAD_HTTP) {
			return null;
		}
		return new HttpGetImageParams(mContext, mKey, mReqWidth, mReqHeight);
	}
	public ImageLoadParams setReqSize(int reqWidth, int reqHeight) {
		mReqWidth = reqWidth;
		mReqHeight = reqHeight;
		return this;
	}
	public ImageLoadParams setLoadingImage(Bitmap image) {
		mLoadingImage = image;
		return this;
	}
	/**
	 * Decodes the resource at once, on the calling thread and at full size, through mContext,
	 * which must therefore be non-null.
	 */
	public ImageLoadParams setLoadingImage(int rs) {
		mLoadingImage = BitmapFactory.decodeResource(mContext.getResources(), rs);
		return this;
	}
	public ImageLoadParams setFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
		return this;
	}
	public ImageLoadParams setFadeIn(boolean fadeIn, int fadeInTime) {
		mFadeIn = fadeIn;
		mFadeInTime = fadeInTime;
		return this;
	}
	public ImageLoadParams setCoverDrawable(Drawable cover) {
		mCoverDrawable = cover;
		return this;
	}
	/**
	 * Changes only the flag, so the current radius (16 unless already set) stays in effect.
	 */
	public ImageLoadParams setRoundConer(boolean roundCorner) {
		mRoundCorner = roundCorner;
		return this;
	}
	public ImageLoadParams setRoundCorner(boolean roundCorner, int cornerRadius) {
		mRoundCorner = roundCorner;
		mCornerRadius = cornerRadius;
		return this;
	}
	public ImageLoadParams setTag(Object tag) {
		mTag = tag;
		return this;
	}
	@Override
	public String toString() {
		// With no size given this yields, for example, "Params: HTTP:k:[2147483647:2147483647]".
		return "Params: " + cmdString() + ":" + mKey + ":" + "[" + mReqWidth + ":" + mReqHeight + "]";
	}	
	private String cmdString() {
		// An mCmd outside the listed cases also prints "NULL", the same as CMD_LOAD_NULL.
		String ret = "NULL";
		switch (mCmd) {
		case CMD_LOAD_NULL:
			ret = "NULL";
			break;
		case CMD_LOAD_HTTP:
			ret = "HTTP";
			break;
		case CMD_LOAD_RESOURCE:
			ret = "RESOURCE";
			break;
		case CMD_LOAD_RESOURCE_RAW:
			ret = "RESOURCE_RAW";
			break;
		case CMD_LOAD_ASSET:
			ret = "ASSET";
			break;
		case CMD_LOAD_SD_CARD:
			ret = "SD_CARD";
			break;
		}
		return ret;
	}    
}
