/*
 * Starts the version check on click by running a CallbackLoadTask with the fragment as its
 * callback.
 */
package com.talletia.main.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.hub.task.CallbackLoadTask;

final class UpdateCheckClickListener implements OnClickListener {
    
    final SettingsFragment owner;
    
    UpdateCheckClickListener(SettingsFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        // An empty Bundle is passed, and a new task starts on every click.
        Bundle args = new Bundle();
        // 版本检测
        // 发送请求 然后结果会传给 onComplete 方法 
        new CallbackLoadTask(owner).execute(args);
    }
}
