/*
 * Click handler that opens a screen chosen by the object stored as the clicked view's tag: an
 * ArticleIndex is routed by its template_id, an ArticleMulti opens a group list built from its
 * list URL, and a SrcImages opens a full-size image viewer at its position. The tag's exact class
 * is compared, so subclasses match no branch, and a null or unknown tag does nothing.
 */
package com.lannevan.proj.baiwankuiyuan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.SrcImages;
import com.lannevan.lib.dlp.article.content.ArticleMulti;
import com.lannevan.proj.baiwankuiyuan.activitys.NewestActivity;
import com.lannevan.proj.baiwankuiyuan.activitys.SceneryBigImageActivity;
import com.lannevan.proj.baiwankuiyuan.activitys.SceneryDetailActivity;
import com.lannevan.proj.baiwankuiyuan.activitys.SceneryGroupActivity;
import com.lannevan.proj.baiwankuiyuan.activitys.SceneryIntroduceActivity;

public class OnJumpClickListener implements View.OnClickListener {
    private final String TAG = "OnJumpClickListener";
    private Activity mActivity;

    public OnJumpClickListener(Activity ativity) {
        mActivity = ativity;
    }

    @Override
    public void onClick(View v) {
        Object object =v.getTag();
        if (object==null){
            return;
        }
        if (object.getClass()== ArticleIndex.class) {
            ArticleIndex articleIndex = (ArticleIndex)object;
            Intent intent = null;
            switch (articleIndex.template_id) {
                case 10002:
                case 10006:
                    SceneryDetailActivity.startActivity(mActivity, articleIndex);
                    // When already on the detail screen, the new one is started and the current
                    // one finished, so detail screens do not pile up on the back stack.
                    if (mActivity.getClass() == SceneryDetailActivity.class) {
                        mActivity.finish();
                    }
                    return;
                case 10003:
                case 10007:
                case 10008:
                    SceneryIntroduceActivity.startActivity(mActivity, articleIndex.template_id);
                    return;
                case 10004:
                    intent = new Intent(mActivity, NewestActivity.class);
                    break;
            }
            // Only template 10004 gets here with an intent; any unlisted template_id does nothing.
            if (intent != null) {
                mActivity.startActivity(intent);
            }
        }else if (object.getClass()== ArticleMulti.class){
            ArticleMulti articleMulti = (ArticleMulti)object;
            // The list URL is built from the configured host, company code and version.
            String url = articleMulti.listUrl(Configs.HOST,Configs.COMPANY_CODE,Configs.VERSION);
            SceneryGroupActivity.activityStart(mActivity,url);
        }else if (object.getClass()== SrcImages.class){
            SrcImages srcImages = (SrcImages) object;
            SceneryBigImageActivity.activityStart(mActivity,srcImages.srcImgs,srcImages.position);
        }
    }
}
