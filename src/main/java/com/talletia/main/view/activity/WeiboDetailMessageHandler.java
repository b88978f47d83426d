/*
 * Turns messages posted to the detail activity into GIF loads. The message's what field, a view
 * id, selects either the main status GIF view or the retweet one, each with its matching data and
 * refresh task; other codes are ignored.
 */
package com.talletia.main.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talletia.hub.R;

final class WeiboDetailMessageHandler extends Handler {
  final ZteWeiboDetailActivity activity;

  WeiboDetailMessageHandler(ZteWeiboDetailActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
    case R.id.img_gif:
      activity.loadGif(activity.gifView, activity.weiboInfo, activity.imageRefreshTask);
      break;
    case R.id.retweet_img_gif:
      activity.loadGif(activity.retweetGif, activity.weiboInfo.retweeted, activity.retweetImageRefreshTask);
      break;
    default:
      break;
    }
  }
}
