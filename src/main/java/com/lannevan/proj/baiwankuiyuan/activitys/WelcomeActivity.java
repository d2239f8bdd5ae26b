/*
 * Shows the welcome layout, then after LOAD_DISPLAY_TIME opens HomeActivity and finishes itself.
 * Meanwhile loadConfigs gets the start config JSON, either from a SharedPreferences cache or from
 * Configs.START_URL. parseConfigJson turns that JSON into Configs.HOST and the scenery, activity
 * and AR URLs stored on BWKYApplication. The timer does not wait for the config to load, so a
 * network reply can arrive after HomeActivity has started.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lannevan.lib.dlp.DynamicResponse;
import com.lannevan.lib.dlp.application.Config;
import com.lannevan.lib.http.HttpAsyncResponseAdapter;
import com.lannevan.lib.http.HttpGetParams;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WelcomeActivity extends Activity {
    private final String TAG = "WelcomeActivity";
    /**
     * Delay in milliseconds passed to postDelayed in onCreate.
     */
    private int LOAD_DISPLAY_TIME = 1000; // 欢迎界面显示的时间
	private BWKYApplication bwkyApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 判断是否是从某个Activity中直接返回的，如果是则直接finish，避免重复进入主程序
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The activity finishes before any layout is set or config is loaded, so this path
            // leaves application state unchanged.
            finish();
        } else {
        	setContentView(R.layout.activity_welcome);
        	bwkyApplication = (BWKYApplication) getApplication();
    		
    		// The image worker is requested before the config load, so it exists before
    		// HomeActivity or any fragment asks for it.
    		initApplication();
    		loadConfigs();
    		
    		// The Handler is created in onCreate on the main thread, so the Runnable runs there
    		// after the delay.
    		new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				Intent intent = new Intent(WelcomeActivity.this,
    						HomeActivity.class);
    				startActivity(intent);

    				// 这句话必须调用，否则欢迎界面不会被销毁
    				finish();
    			}
    		}, LOAD_DISPLAY_TIME);
        }
		
	}

	private void initApplication() {
    	// The returned worker is not kept here. FavouriteListFragment later calls the same method
    	// when it shows images.
    	bwkyApplication.getImageWorker(getFragmentManager(), null);
	}
	
	private void loadConfigs() {
        // The cache holds two keys: start_url_json (the raw reply) and update_time (the write time
        // in milliseconds).
        final SharedPreferences preferences = getSharedPreferences("network_cache", MODE_PRIVATE);
        final String cache = preferences.getString("start_url_json", "");
        final Long updateTime = preferences.getLong("update_time", 0);
        final Long now = System.currentTimeMillis();
        // fresh is true while the cache is within 8 hours: 1000 *
        // 3600 * 8 = 28,800,000 ms. A missing update_time reads as 0, so the gap from now is large
        // and the cache counts as stale.
        final boolean fresh = now - updateTime < 1000 * 3600 * 8 ;
        // The empty string is the getString default, so it means nothing has been cached yet.
        if (!cache.equals("") && fresh) {
            // 缓存数据并且不过期，直接从缓存中获取数据
        	configDataResponse(cache);
        } else {
            // 缓存数据过期，或者没有缓存数据，则从网络获取数据
            HttpGetParams params = new HttpGetParams(this, Configs.START_URL);
            // A cache hit skips this request. Only a stale or missing cache reaches the network.
            bwkyApplication.getHttpWorker().asyncGet(params, new HttpAsyncResponseAdapter() {

                @Override
                public boolean isHttpAsyncResponseInBackground() {
                    return false;
                }

                @Override
                public void httpAsyncResponse(String string) {
                	// The cache is written only for a reply that parses with code 0, so malformed
                	// JSON and a refused config are never stored.
                	boolean successful = configDataResponse(string);
                	if (successful) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("start_url_json", string);
                        editor.putLong("update_time", System.currentTimeMillis());
                        editor.commit();
                	}
                }
            });
        }
	}
    
    /**
     * Returns true only when response is non-null and parses with code 0. Other
     * exceptions from parseConfigJson are not caught here.
     */
    private boolean configDataResponse(String response) {
    	// The result stays false for a null reply, which the HTTP callbacks in this code treat as
    	// a network failure. It also stays false for malformed JSON.
    	boolean successful = false;
    	if (response != null) {
        	try {
            	successful = parseConfigJson(response);
        	} catch (JsonSyntaxException ex) {
            	Log.e(TAG, "parseConfigJson---" + ex.toString());
        	}
    	}
        
		return successful;
    }
    
    private boolean parseConfigJson(String response) throws JsonSyntaxException {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type DynamicResponse<Config>, which a
        // plain class literal would lose to erasure.
        Type type = new TypeToken<DynamicResponse<Config>>() {
        }.getType();
        DynamicResponse<Config> configResponse = gson.fromJson(response, type);
        // For a non-zero code the app shows only a toast. No field is changed, and the method
        // returns false, so the reply is not cached.
        if (configResponse.code != 0) {
            Toast.makeText(this, "get configResponse error, code:" + configResponse.code,
                    Toast.LENGTH_SHORT).show();
        } else {
            // HOST is set first because the jsonUrl calls below build their URLs from it.
            Configs.HOST = configResponse.data.static_host;

            // list_article must contain list_poi and list_act, and list_update_time must contain
            // list_ar_poi. A missing entry comes back as null and throws when it is dereferenced.
            Config.NodeArticle poiLatestArticle = configResponse.data.list_article.get("list_poi");
            bwkyApplication.setSceneryUrl(poiLatestArticle.article.jsonUrl(Configs.HOST));
            bwkyApplication.setSceneryTemplateId(poiLatestArticle.article.template_id);
            
            Config.NodeArticle actLatestArticle = configResponse.data.list_article.get("list_act");
            bwkyApplication.setActivityUrl(actLatestArticle.article.jsonUrl(Configs.HOST));
            
            int updateTime = configResponse.data.list_update_time.get("list_ar_poi").update_time;
            // Appends the server update time as the r parameter. For example, update_time 1500
            // gives ALL_AR_URL + "&r=1500", so the URL changes whenever the server time changes.
            // The "&" assumes ALL_AR_URL already carries a query string.
            bwkyApplication.setArUrl(Configs.ALL_AR_URL + "&r=" + updateTime);
        }
        return configResponse.code == 0;
    }

}
