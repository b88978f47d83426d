/*
 * Stand-in for the WeChat SDK's web page media object (com.tencent.mm.sdk.openapi.WXWebpageObject),
 * with the one field WeChatShareHelper sets.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements g {

    public String webpageUrl;
}
