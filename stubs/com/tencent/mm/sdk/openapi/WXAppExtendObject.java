/*
 * Stand-in for the WeChat SDK's app data media object (com.tencent.mm.sdk.openapi.WXAppExtendObject),
 * with the fields WeChatShareHelper sets.
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements g {

    public String filePath;

    public String extInfo;
}
