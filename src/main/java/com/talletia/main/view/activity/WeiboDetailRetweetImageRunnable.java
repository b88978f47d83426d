package com.talletia.main.view.activity;

/**
 * Loads the reposted picture at index 1 when a repost exists.
 */
final class WeiboDetailRetweetImageRunnable implements Runnable {
  final ZteWeiboDetailActivity activity;

  WeiboDetailRetweetImageRunnable(ZteWeiboDetailActivity activity) {
    this.activity = activity;    
  }
  
  @Override
  public final void run() {
    // Without a repost nothing is loaded.
    if (this.activity.weiboInfo.retweet != null) {
      ZteWeiboDetailActivity.loadPicture(this.activity, activity.weiboInfo.retweet.imageUrl, 1,
          activity.weiboInfo.retweet.fileName, activity.retweetImage);
    }
  }
}
