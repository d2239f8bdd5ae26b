/*
 * Holds the shared state and loading flow for template fragments. A host configures each fragment
 * through the setters: inflater, HTTP and image workers, host, data URL, title helper, click
 * listener, placeholder image and parse listener. The subclass assigns mRootContainer in
 * onCreateView before it calls loadData. loadData fetches mDataUrl, shows a loading view in the
 * meantime, and passes a non-null response to the subclass's dataResponse. onAttach supplies the
 * context and display metrics that subclasses use for sizing.
 */
package com.lannevan.lib.dlp.article;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannevan.lib.http.HttpAsyncResponseAdapter;
import com.lannevan.lib.http.HttpGetParams;
import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.ui.LoadingView;

/**
 * 模板Fragment抽象类<br/>
 */
public abstract class TplFragment extends Fragment implements ITplFragment {

    public static final String LOG_TAG = "TplFragment1.0.0";

    public static final String TAG = "TplFragment";

    public static final String VER = "1.0.0";

    protected ViewGroup mRootContainer;

    protected Context mContext = null;

    protected LayoutInflater mLayoutInflater;

    protected DisplayMetrics mDisplayMetrics;

    protected HttpWorker mHttpWorker = null;

    protected ImageWorker mImageWorker = null;

    protected String mHost = null;

    protected String mDataUrl = null;

    protected INavigationTitleHelper mTitleHelper = null;

    /**
     * The subclasses attach this listener to their clickable views, and each of those views
     * carries its article in its tag.
     */
    protected View.OnClickListener mOnClickListener = null;

    /**
     * Drawable resource id shown as a view background while an image loads; it is 0 until set.
     */
    protected int mLoadingImageRes = 0;

    protected OnArticleParseListener mOnArticleParseListener = null;

    /**
     * Runs before onCreateView in the fragment lifecycle, so mContext and mDisplayMetrics are
     * ready when subclasses size their views.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
    }

    @Override
    public void setLayoutInflater(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    @Override
    public void setHttpWorker(HttpWorker httpWorker) {
        mHttpWorker = httpWorker;
    }

    @Override
    public void setImageWorker(ImageWorker imageWorker) {
        mImageWorker = imageWorker;
    }

    @Override
    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public void setDataUrl(String dataUrl) {
        mDataUrl = dataUrl;
    }

    /**
     * Only logs when the URL or host is missing. Otherwise it needs mRootContainer, mHttpWorker
     * and mContext already set, because it adds the loading view and starts the request at once.
     */
    @Override
    public void loadData() {
        if (mDataUrl != null && mHost != null) {
            final HttpGetParams params = new HttpGetParams(mContext, mDataUrl);
            final LoadingView loadingView = new LoadingView(mContext);
            loadingView.setText("稍候，精彩就来~");
            mRootContainer.addView(loadingView);
            mHttpWorker.asyncGet(params, new HttpAsyncResponseAdapter() {
                // Deliver the response on the UI thread, since views are touched here
                @Override
                public boolean isHttpAsyncResponseInBackground() {
                    return false;
                }

                @Override
                public void httpAsyncResponse(String response) {
                    // On a null response the loading view stays in place, now showing only the
                    // network error text, and dataResponse is not called.
                    if (response == null) {
                        loadingView.setOnlyText("亲，网络不给力，请检查~");
                    } else {
                        // The loading view is removed first, whether or not dataResponse then
                        // parses the body successfully.
                        mRootContainer.removeView(loadingView);
                        dataResponse(response);
                    }
                }
            });
        } else {
            Log.d(LOG_TAG, "loadData Error");
        }
    }

    @Override
    public void setNavigationTitleHelper(INavigationTitleHelper navigationTitleHelper) {
        mTitleHelper = navigationTitleHelper;
    }

    /**
     * Ignored when no title helper was supplied.
     */
    protected void setNavigationTitle(String title) {
        if (mTitleHelper != null) {
            mTitleHelper.setNavigationTitle(title);
        }
    }

    @Override
    public void setOnclickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void setLoadingImageRes(int res) {
        mLoadingImageRes = res;
    }

    public void setOnArticleParseListener(OnArticleParseListener articleParseListener) {
        mOnArticleParseListener = articleParseListener;
    }

    /**
     * parseSucc receives the parsed document, and parseFail is called when parsing throws.
     */
    public static interface OnArticleParseListener {
        public void parseSucc(ArticleIndex indexArticle);
        public void parseFail();
    }

}
