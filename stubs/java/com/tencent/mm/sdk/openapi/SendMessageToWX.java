/*
 * Stand-in for the WeChat SDK, which no package registry serves: a message the app sends to a
 * WeChat chat.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
