/*
 * Declares the callbacks for an image load's success, which carries the decoded bitmap, and for
 * its failure, plus a boolean query.
 */
package com.lannevan.lib.image;

import android.graphics.Bitmap;

public interface IImageAsyncLoadHttpCallback {
	boolean isImageAsyncLoadHttpCallbackInBackground();
	void imageAsyncLoadHttpSucc(ImageLoadParams params, Bitmap bitmap);
	void imageAsyncLoadHttpFail(ImageLoadParams params);	
}
