/*
 * Stand-in for the WeChat SDK, which no package registry serves: a picture message and its
 * thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
		String getPath();
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
