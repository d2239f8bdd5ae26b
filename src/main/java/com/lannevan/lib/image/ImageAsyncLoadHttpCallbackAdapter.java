/*
 * Implements the callback interface with empty success and failure handlers and returns true from
 * the query, so a subclass overrides only the handlers it uses.
 */
package com.lannevan.lib.image;

import android.graphics.Bitmap;

public class ImageAsyncLoadHttpCallbackAdapter implements IImageAsyncLoadHttpCallback {
	@Override
	public boolean isImageAsyncLoadHttpCallbackInBackground() { return true; }
	@Override
	public void imageAsyncLoadHttpSucc(ImageLoadParams params, Bitmap bitmap) { }
	@Override
	public void imageAsyncLoadHttpFail(ImageLoadParams params) { }
}
