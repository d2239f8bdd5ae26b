// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi, the old SDK), which no repository serves:
// only the members the app calls. It talks to the WeChat app through a plain Intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/**
	 * The WeChat app's package.
	 */
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(context, appId);
	}

	private static class WXAPI implements IWXAPI {
		private Context mContext;
		private String mAppId;

		private WXAPI(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		/**
		 * Always true, unlike the SDK's registration.
		 */
		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			// Unlike the SDK, no argument check; a null message throws.
			WXMediaMessage message = req.message;
			// A share to WeChat: the page URL as the text, every field of the message and the scene
			// as extras.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WECHAT_PACKAGE);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
			intent.putExtra(Intent.EXTRA_TEXT, message.mediaObject.webpageUrl);
			intent.putExtra("appId", mAppId);
			intent.putExtra("transaction", req.transaction);
			intent.putExtra("scene", req.scene);
			intent.putExtra("webpageUrl", message.mediaObject.webpageUrl);
			intent.putExtra("title", message.title);
			intent.putExtra("description", message.description);
			intent.putExtra("thumbData", message.thumbData);
			try {
				mContext.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}
}
