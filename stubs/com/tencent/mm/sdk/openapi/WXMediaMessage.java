/*
 * Stand-in for the WeChat SDK's message (com.tencent.mm.sdk.openapi.WXMediaMessage): a media object
 * with a title, a description and a thumbnail, as WeChatShareHelper fills it.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public String title;

    public String description;

    public byte[] thumbData;

    public g mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(g mediaObject) {
        this.mediaObject = mediaObject;
    }
}
