// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi, the old SDK), which no repository serves:
// only the members the app calls. It talks to the WeChat app through a plain Intent.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * Only web pages, unlike the SDK's IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
