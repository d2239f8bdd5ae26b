/*
 * Template fragment that shows one image above one text block. onCreateView inflates the layout,
 * sizes the image to full screen width and half that height, and starts loading. The response
 * reaches dataResponse, which parses an Article with Tpl10001Content, loads the image from mHost,
 * sets the text, and reports success or failure to the parse listener when one is set.
 */
package com.lannevan.lib.dlp.article;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.Tpl10001Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 模板【10001】碎片
 *
 */
public class Tpl10001Fragment extends TplFragment {
	
	public static final String VER = "1.0.0";
	public static final String TAG = "Tpl10001Fragment";
	public static final String LOG_TAG = TAG + VER;

	private ImageView mMainImg;					//主图片
	private TextView mMainTxt;					//主文字
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayoutInflater(inflater);
		
        View view = inflater.inflate(R.layout.fragment_tpl10001, container, false);
        
        mRootContainer = (ViewGroup)view.findViewById(R.id.root_container);
        mMainImg = (ImageView)view.findViewById(R.id.main_img);
        mMainTxt = (TextView)view.findViewById(R.id.main_txt);

        // Half-height banner: a 1080 px wide screen gives a 1080 x 540 image area.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		mDisplayMetrics.widthPixels, 
				mDisplayMetrics.widthPixels/2
				);
        mMainImg.setLayoutParams(lp);
		
        // Called after the view lookups because the response handler writes into mMainImg and
        // mMainTxt.
        loadData();
        
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		// A null response is logged and returns false without notifying the parse listener.
		if (response == null) {
			Log.e(LOG_TAG, "initData - response == null");
			return false;
		}
		return parseJson(response);
	}
	
	private boolean parseJson(String jsonString) {
		// Any exception, including a NullPointerException from a missing content field, falls
		// through to parseFail and a false result.
		try {
			Gson gson = new Gson();
			Article<Tpl10001Content> article = gson.fromJson(jsonString, new TypeToken<Article<Tpl10001Content>>(){}.getType());
			// The image path from the content is resolved against mHost, and the request is
			// labelled with this class's TAG.
			ImageLoadParams ilp = ImageLoadParams.HttpLoadParams(getActivity(), article.content.main_img.image.url(mHost), TAG);
			mImageWorker.showImage(ilp, mMainImg);
			mMainTxt.setText(article.content.main_txt.text.content);
			// This template does not set the navigation title; the listener receives the whole
			// parsed article.
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(article);
			}
			return true;
		} catch(Exception e) {
			Log.e(LOG_TAG, "parseJson -" + e);
		}
		if (mOnArticleParseListener != null) {
			mOnArticleParseListener.parseFail();
		}
		return false;
	}
}
