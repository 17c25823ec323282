// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
