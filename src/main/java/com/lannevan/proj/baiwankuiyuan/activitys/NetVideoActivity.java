/*
 * Plays a web video page in a WebView with JavaScript and wide viewport on. It loads the intent's
 * "address" extra, or Configs.VIDEO_URL when the extra is absent, and keeps every followed link in
 * the same view.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;

/**
 * 网络视频（优酷）
 */
public class NetVideoActivity extends Activity{
    WebView wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = this.getIntent();
        String address = null;
        if (i != null && i.getStringExtra("address") != null)
            address = i.getStringExtra("address");
        else
            address = Configs.VIDEO_URL;

        this.setContentView(R.layout.activity_net_video);
        wv = (WebView) this.findViewById(R.id.more_mzsm);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps navigation inside this WebView instead of
                // handing links to another app.
                view.loadUrl(url);
                return true;
            }
        });

        wv.loadUrl(address);
    }

    /**
     * Returns null unless url has the v_show prefix and ends in .html. Otherwise the id between
     * "/id_" and ".html" goes after /vid/ in a path ending /type/mp4/v.m3u8; for example, id abc
     * gives vid/abc.
     */
    public String TransformToM3U8OfMp4(String url) {
        String value = null;
        if (url.startsWith("http://v.youku.com/v_show") && url.endsWith(".html")) {
            int i = url.indexOf("/id_");
            String tmp = url.substring(i + 4);
            int p = tmp.indexOf(".html");
            value = "http://v.youku.com/player/getRealM3U8/vid/"+ tmp.substring(0, p) +"/type/mp4/v.m3u8";
            Log.e("result", value);
        }
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources once the activity is gone.
        wv.destroy();
    }
}
