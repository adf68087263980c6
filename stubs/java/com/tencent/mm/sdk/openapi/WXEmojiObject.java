/*
 * Stand-in for the WeChat SDK, which no package registry serves: an animated emoji held in a file.
 */
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

	public String emojiPath;

	public void setEmojiPath(String path) {
		emojiPath = path;
	}

	@Override
	public String getPath() {
		return emojiPath;
	}
}
