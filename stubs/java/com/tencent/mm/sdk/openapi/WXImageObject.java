/*
 * Stand-in for the WeChat SDK, which no package registry serves: an image held in a file.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}

	@Override
	public String getPath() {
		return imagePath;
	}
}
