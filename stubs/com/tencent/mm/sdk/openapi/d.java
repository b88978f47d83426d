/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): "d" is the obfuscated name of the send
 * request. Fields as WeChatShareHelper uses them: a is the transaction id, b the message and c_3 the
 * scene (0 a chat session, 1 the timeline).
 */
package com.tencent.mm.sdk.openapi;

public class d {

    public String a;

    public WXMediaMessage b;

    public int c_3;
}
