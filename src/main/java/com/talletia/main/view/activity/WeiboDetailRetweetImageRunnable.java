/*
 * Requests the retweeted status's picture into the retweet image view with index 1, doing nothing
 * when the status has no retweet.
 */
package com.talletia.main.view.activity;

final class WeiboDetailRetweetImageRunnable implements Runnable {
  final ZteWeiboDetailActivity activity;

  WeiboDetailRetweetImageRunnable(ZteWeiboDetailActivity activity) {
    this.activity = activity;    
  }
  
  @Override
  public final void run() {
    if (this.activity.weiboInfo.retweeted != null) {
      ZteWeiboDetailActivity.requestPicture(this.activity, activity.weiboInfo.retweeted.imageUrl, 1,
          activity.weiboInfo.retweeted.thumbnailUrl, activity.retweetImage);
    }
  }
}
