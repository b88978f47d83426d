/*
 * Click handler for the reply button on a Twitter timeline row; it only writes a debug log line.
 */
package com.talletia.main.view.component.feed2;

import android.util.Log;
import android.view.View;

final class ReplyClickListener implements View.OnClickListener {

    final TwitterItemView view;
    
    ReplyClickListener(TwitterItemView view) {
        this.view = view;
    }
    
    @Override
    public void onClick(View v) {
        Log.d("jsmith", "Twitter timeline reply onclicked!");
    }
}
