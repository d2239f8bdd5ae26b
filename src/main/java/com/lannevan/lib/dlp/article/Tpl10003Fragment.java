/*
 * Template fragment showing one featured article on top and a grid of further articles below.
 * onCreateView sizes the top block to screen width by half that height and starts loading;
 * dataResponse parses an Article with Tpl10003Content, sets the navigation title, fills the top
 * image and title, and binds the grid through a LazyListAdapter that calls getView for each entry.
 * The top image and every grid cell carry their ArticleIndex as the tag, so the shared click
 * listener can tell which article was tapped.
 */
package com.lannevan.lib.dlp.article;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.ArticleSingle;
import com.lannevan.lib.dlp.article.content.Tpl10003Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 模板【10003】碎片
 *
 */
public class Tpl10003Fragment extends TplFragment implements LazyListAdapter.IGetViewHelper<ArticleSingle> {
	
	private static final String VER = "1.0.0";
	private static final String TAG = "Tpl10003Fragment";
	private static final String LOG_TAG = TAG + VER;

	/**
	 * GridView
	 */
	private GridView mGridView;
	
	private ImageView mTopImg;			//顶部图片
	
	private TextView mTopText;			//顶部文字

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayoutInflater(inflater);
		
        View view = inflater.inflate(R.layout.fragment_tpl10003, container, false);
        
        mRootContainer = (ViewGroup)view.findViewById(R.id.root_container);
        
		//第一个
		RelativeLayout top = (RelativeLayout) view.findViewById(R.id.top);
        // Top block is screen-wide and half as tall, e.g. 1080 x 540 px.
        top.setLayoutParams(new LinearLayout.LayoutParams(
        		mDisplayMetrics.widthPixels, 
        		mDisplayMetrics.widthPixels/2
        		));
        
        mTopImg = (ImageView)top.findViewById(R.id.top_img);
        // The click listener is attached before any data arrives; the article tag it relies on is
        // set only after a successful parse.
        mTopImg.setOnClickListener(mOnClickListener);
        
        mTopText = (TextView)top.findViewById(R.id.top_text);

		//后面的
        mGridView = (GridView)view.findViewById(R.id.gridview);
        
        loadData();
        
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		if (response == null) {
			Log.e(LOG_TAG, "initData - response == null");
			return false;
		}
		return parseJson(response);
	}
	
	private boolean parseJson(String jsonString) {
		try {
			Gson gson = new Gson();
			Article<Tpl10003Content> article = gson.fromJson(jsonString, new TypeToken<Article<Tpl10003Content>>(){}.getType());
			
			setNavigationTitle(article.title);
			
			//---------- 上面的
			mImageWorker.showImage(ImageLoadParams.HttpLoadParams(
					mContext, 
					article.content.main_art.article.coverUrl(mHost), 
					TAG), 
					mTopImg
					);
			// The click listener reads this tag to know which article the top image stands for.
			mTopImg.setTag(article.content.main_art.article);
			
			mTopText.setText(article.content.main_art.article.title);
			
			//----------- 下面的
			int size = article.content.grid_art_s.size();
			// An empty grid list leaves the grid without a new adapter, while a missing list
			// throws and reports parseFail.
			if (size > 0) {
				LazyListAdapter<ArticleSingle> adapter = new LazyListAdapter<ArticleSingle>(
						mContext, article.content.grid_art_s, this
				); 
				mGridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			
			//-----------发布事件
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(article);
			}

			return true;
		} catch(Exception e) {
			Log.e(LOG_TAG, "parseJson - " + e);
		}

		//-----------发布事件
		if (mOnArticleParseListener != null) {
			mOnArticleParseListener.parseFail();
		}

		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, ArticleSingle item) {
		
		if (convertView == null) {
			// Inflated only when there is no recycled view; a reused cell is just refilled below.
			convertView = mLayoutInflater.inflate(R.layout.fragment_tpl10003_grid_item, null);
		}

		// Both the cell and its image carry the article, so a click on either can be resolved.
		convertView.setTag(item.article);
		
		TextView tv = (TextView)convertView.findViewById(R.id.tv);
		tv.setText(item.article.title);

		ImageView iv = (ImageView)convertView.findViewById(R.id.iv);
		iv.setBackgroundResource(mLoadingImageRes);
		// Square of half the screen width minus 16 px: a 1080 px screen gives 524 x 524.
		iv.setLayoutParams(new RelativeLayout.LayoutParams(
				mDisplayMetrics.widthPixels/2 - 16, 
				mDisplayMetrics.widthPixels/2 - 16));
		// Fade-in is turned off, so recycled cells show their new image without an animation.
		ImageLoadParams ilp = ImageLoadParams.HttpLoadParams(mContext, item.article.coverUrl(mHost), TAG).setFadeIn(false);
		mImageWorker.showImage(ilp, iv);
		iv.setTag(item.article);
		iv.setOnClickListener(mOnClickListener);

		return convertView;
	}
}
