/*
 * Holds process-wide state for the app. onCreate builds the database manager, installs an HTTP
 * response cache and clears the stored pushed-article ids; onTerminate flushes the image and HTTP
 * caches. The HttpWorker and ImageWorker are created lazily on first request, and the image worker
 * is wired to that same HttpWorker. The remaining accessors persist values through PreferenceUtils
 * or, for beacon pushes, through DBManager. The POI list, pushed article ids, beacon push list and
 * tips count are also cached in fields after their first load, so writes must go through the
 * setters here to keep field and storage in step.
 */
package com.lannevan.proj.baiwankuiyuan;

import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import com.lannevan.lib.dlp.application.ArPoi;
import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.utils.cache.ImageCacheParams;
import com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush;
import com.lannevan.proj.baiwankuiyuan.sqlite.DBManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BWKYApplication extends Application {

	private static final String TAG = "BWKYApplication";
	
	private Context mContext;
    private ArrayList<ArPoi> mArPoiList;
    private DBManager mDbManager;
    private ArrayList<BeaconPush> mBeaconPushList;
    private ArrayList<Integer> mBeaconPushedArticleIds;
    /**
     * -1 means not yet loaded from preferences; any other value is returned from memory.
     */
    private int mTipsCount = -1;
    
    private ImageWorker	mImageWorker;
    private HttpWorker mHttpWorker;
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		mDbManager = new DBManager(mContext);

        try {
            File httpCacheDir = new File(mContext.getCacheDir(), "http");
        	// 64 * 1024 * 1024 = 67,108,864 bytes under the "http" folder of the app cache
        	// directory.
        	long	httpCacheSize = 64 * 1024 * 1024;
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            // A failed install only logs, and the app continues without a response cache.
            Log.i(TAG, "HTTP response cache installation failed - "  + e);
        }
		
		initPush();
	}
	
    private void initPush() {
    	// Overwrites the stored pushed-article ids with null on every process start, before
    	// getBeaconPushedArticleIds first reads that key.
    	PreferenceUtils.putValueToPreference(mContext, "mBeaconPushedArticleIds", null);
    }
    
    public HttpWorker getHttpWorker() {
    	if (null == mHttpWorker) {
    		// HttpWorker.instance is called only while the field is null; later calls return the
    		// cached worker.
    		mHttpWorker = HttpWorker.instance(mContext);
    	}
    	return mHttpWorker;
    }

    public ImageWorker getImageWorker(FragmentManager fm, ImageCacheParams imageCacheParams) {
		if (null == mImageWorker) {
			// Without a FragmentManager the worker cannot be built and null is returned; once it
			// is built, the fm and imageCacheParams of later calls are ignored.
			if (null == fm) {
				return null;
			}
			if (null == imageCacheParams) {
                imageCacheParams = new ImageCacheParams(mContext);
            }
			mImageWorker = ImageWorker.instance(mContext, fm, imageCacheParams);
			mImageWorker.setHttpWorker(getHttpWorker());
		}
		return mImageWorker;
	}
    
    public ArrayList<ArPoi> getArPoiList() {
        if (null == mArPoiList) {
            // Loaded from the preference key once; if that yields null, each later call reads
            // preferences again.
            mArPoiList = PreferenceUtils.getArrayListFromPreference(mContext, 
                    "mArPoiList", new TypeToken<List<ArPoi>>(){}.getType());
        }
        return mArPoiList;
    }

    public void setArPoiList(ArrayList<ArPoi> arPoiList) {
        this.mArPoiList = arPoiList;
        // Updates the field and the stored copy together, so the next getArPoiList, which returns
        // the field, matches what was saved.
        PreferenceUtils.putArrayListToPreference(mContext, "mArPoiList", this.mArPoiList);
    }

    public ArrayList<BeaconPush> getBeaconPushList() {
        if (null == mBeaconPushList) {
            // Read from the database only on the first call; after that the cached list is
            // returned until setBeaconPushList refreshes it.
            mBeaconPushList = mDbManager.queryBeaconPush();
        }
        return mBeaconPushList;
    }

    public void setBeaconPushList(ArrayList<BeaconPush> beaconPushList) {
        mDbManager.addOrUpdateBeaconPushes(beaconPushList);
        // Re-queries instead of keeping the argument, so the cache holds what queryBeaconPush
        // returns after the write.
        this.mBeaconPushList = mDbManager.queryBeaconPush();
    }

    public ArrayList<BeaconPush> getBeaconPushedList() {
        // Not cached: each call queries the database.
        return mDbManager.queryBeaconPushed();
    }
    
    public ArrayList<Integer> getBeaconPushedArticleIds() {
        if (null == mBeaconPushedArticleIds) {
            mBeaconPushedArticleIds = PreferenceUtils.getArrayListFromPreference(mContext, 
                    "mBeaconPushedArticleIds", new TypeToken<List<Integer>>(){}.getType());
        }
        return mBeaconPushedArticleIds;
    }

    public void setBeaconPushedArticleIds(ArrayList<Integer> pushedArticleIds) {
        this.mBeaconPushedArticleIds = pushedArticleIds;
        PreferenceUtils.putArrayListToPreference(mContext, "mBeaconPushedArticleIds", this.mBeaconPushedArticleIds);
    }
    
    public int getTipsCount() {
        if (-1 == mTipsCount) {
            // If the stored value is -1, the sentinel stays in place and the next call reads
            // preferences again.
            mTipsCount = PreferenceUtils.getIntFromPreference(mContext, "mTipsCount");
        }
        return mTipsCount;
    }

    public void setTipsCount(int count) {
    	this.mTipsCount = count;
        // Writes both; setting -1 makes the next getTipsCount reload from preferences.
        PreferenceUtils.putValueToPreference(mContext, "mTipsCount", this.mTipsCount);
    }

    public int getSceneryTemplateId() {
        // Read straight from preferences on each call, with no field cache, like the other
        // scenery, URL, time and first-use accessors below.
        return PreferenceUtils.getIntFromPreference(mContext, "SceneryTemplateId");
    }
    
    public void setSceneryTemplateId(int id) {
        PreferenceUtils.putValueToPreference(mContext, "SceneryTemplateId", id);
    }

    public String getSceneryUrl() {
        return PreferenceUtils.getStringFromPreference(mContext, "SceneryUrl");
    }
    
    public void setSceneryUrl(String url) {
        PreferenceUtils.putValueToPreference(mContext, "SceneryUrl", url);
    }
    
    public String getActivityUrl() {
        return PreferenceUtils.getStringFromPreference(mContext, "ActivityUrl");
    }
    
    public void setActivityUrl(String url) {
        PreferenceUtils.putValueToPreference(mContext, "ActivityUrl", url);
    }
    
    public String getArUrl() {
        return PreferenceUtils.getStringFromPreference(mContext, "ArUrl");
    }
    
    public void setArUrl(String url) {
        PreferenceUtils.putValueToPreference(mContext, "ArUrl", url);
    }
    
    public long getBeaconPushUpdateTime() {
        return PreferenceUtils.getLongFromPreference(mContext, "BeaconPushUpdateTime");
    }

    public void setBeaconPushUpdateTime(long time) {
        PreferenceUtils.putValueToPreference(mContext, "BeaconPushUpdateTime", time);
    }
    
    public boolean getFirstWater() {
        // Defaults to true when the key has never been written, so the flag reads true until
        // setFirstWater(false) is stored; the other first-use getters follow the same rule.
        return PreferenceUtils.getBooleanFromPreference(mContext, "FirstWater", true);
    }
    
    public void setFirstWater(boolean firstWater) {
        PreferenceUtils.putValueToPreference(mContext, "FirstWater", firstWater);
    }
    
    public boolean getFirstFertilize() {
        return PreferenceUtils.getBooleanFromPreference(mContext, "FirstFertilize", true);
    }
    
    public void setFirstFertilize(boolean firstFertilize) {
        PreferenceUtils.putValueToPreference(mContext, "FirstFertilize", firstFertilize);
    }
    
    public boolean getFirstDisinsection() {
        return PreferenceUtils.getBooleanFromPreference(mContext, "FirstDisinsection", true);
    }
    
    public void setFirstDisinsection(boolean firstDisinsection) {
        PreferenceUtils.putValueToPreference(mContext, "FirstDisinsection", firstDisinsection);
    }
    
    public boolean getFirstWeed() {
        return PreferenceUtils.getBooleanFromPreference(mContext, "FirstWeed", true);
    }
    
    public void setFirstWeed(boolean firstWeed) {
        PreferenceUtils.putValueToPreference(mContext, "FirstWeed", firstWeed);
    }
    
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The image cache is flushed only if getImageWorker ever created the worker.
		if (mImageWorker != null) {
			mImageWorker.flushCache();
		}

		// getInstalled returns null when the install in onCreate failed, and the flush is then
		// skipped.
		final HttpResponseCache cache = HttpResponseCache.getInstalled();
		if (null != cache) {
		    Log.e(TAG, "flush HttpResponseCache");
		    cache.flush();
		}
	}
}
