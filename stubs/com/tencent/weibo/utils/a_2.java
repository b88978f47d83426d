/*
 * Stand-in for the Tencent Weibo SDK's request parameter list (obfuscated name
 * com.tencent.weibo.utils.a_2), written from the app's calls: a(NameValuePair) adds a parameter.
 */
package com.tencent.weibo.utils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

public class a_2 extends ArrayList<NameValuePair> {

    public void a(NameValuePair pair) {
        add(pair);
    }
}
