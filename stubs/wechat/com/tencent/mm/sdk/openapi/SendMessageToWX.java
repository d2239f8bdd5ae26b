// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi, the old SDK), which no repository serves:
// only the members the app calls. It talks to the WeChat app through a plain Intent.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/**
		 * 会话（好友）
		 */
		public static final int WXSceneSession = 0;
		/**
		 * 朋友圈
		 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
