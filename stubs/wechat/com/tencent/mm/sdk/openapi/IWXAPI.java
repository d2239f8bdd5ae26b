// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi, the old SDK), which no repository serves:
// only the members the app calls. It talks to the WeChat app through a plain Intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/**
	 * Keeps the app id; it goes with every request.
	 */
	boolean registerApp(String appId);

	/**
	 * Hands the request to the WeChat app; false when no WeChat app could be started.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
