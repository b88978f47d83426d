/*
 * Stand-in for the WeChat SDK's image media object (com.tencent.mm.sdk.openapi.WXImageObject), with
 * the one field WeChatShareHelper sets.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements g {

    public String imagePath;
}
