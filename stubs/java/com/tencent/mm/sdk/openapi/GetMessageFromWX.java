/*
 * Stand-in for the WeChat SDK, which no package registry serves: WeChat's request for a picture
 * and the app's answer to it.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {

	public static class Req {
		public static final String KEY_TRANSACTION = "_wxapi_getmessage_req_transaction";

		public String transaction;

		public Req(Bundle bundle) {
			transaction = bundle.getString(KEY_TRANSACTION);
		}
	}

	public static class Resp {
		public String transaction;
		public WXMediaMessage message;
	}
}
