/*
 * Reuses the parent direct-message screen, setting maxTextLength to 140 after the parent's
 * onCreate has run.
 */
package com.talletia.main.view.activity;

import android.os.Bundle;

public class QweiboDirectMessageActivity extends ZteDirectMessageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.maxTextLength = 140;
    }
}
