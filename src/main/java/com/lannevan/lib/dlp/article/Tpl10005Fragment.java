/*
 * Shows one image from a JSON response: onCreateView binds mMainImg and then calls loadData, and
 * dataResponse parses non-null text with Gson, loads the URL of content.main_img.image into that
 * view and reports the outcome to mOnArticleParseListener when it is set.
 */
package com.lannevan.lib.dlp.article;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.Tpl10005Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 一张图片
 * 
 * 
 */
public class Tpl10005Fragment extends TplFragment {
	private ImageView mMainImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutInflater(inflater);
		// Inflated against the container so its layout params apply, but not attached to it.
		View view = inflater.inflate(R.layout.fragment_tpl10005, container,
				false);
		mRootContainer = (ViewGroup) view.findViewById(R.id.root_container);
		mMainImg = (ImageView) view.findViewById(R.id.main_img);

		loadData();
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		// A null response returns false without notifying the listener.
		return (response == null ? false : parseJson(response));
	}

	private boolean parseJson(String json) {
		boolean parse_success;
		try {
			Gson gson = new Gson();
			Article<Tpl10005Content> tpl10005Article = gson.fromJson(json,
					new TypeToken<Article<Tpl10005Content>>() {
					}.getType());

			// No request size is set here; a missing main_img or image throws, and the catch
			// reports it through parseFail.
			ImageLoadParams imageLoadParams = ImageLoadParams
					.HttpLoadParams(mContext,
							tpl10005Article.content.main_img.image.url(mHost),
							TAG);
			mImageWorker.showImage(imageLoadParams, mMainImg);

			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(tpl10005Article);
			}
			parse_success = true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "parseJson - " + e);
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseFail();
			}
			parse_success = false;
		}
		return parse_success;
	}
}
