/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): "g" is the obfuscated name of the media
 * object type a WXMediaMessage carries (text, image, web page, app data). Written from the callers in
 * com.talletia.main.view.component.WeChatShareHelper; the real SDK can't be had here.
 */
package com.tencent.mm.sdk.openapi;

public interface g {
}
