/*
 * Stand-in for the WeChat SDK's text media object (com.tencent.mm.sdk.openapi.WXTextObject), with
 * the one field WeChatShareHelper sets.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements g {

    public String text;
}
