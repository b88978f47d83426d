/*
 * Requests the main status picture for the detail activity's image view, passing index 0 with the
 * full and thumbnail URLs.
 */
package com.talletia.main.view.activity;

final class WeiboDetailImageLoadRunnable implements Runnable {
  final ZteWeiboDetailActivity activity;

  WeiboDetailImageLoadRunnable(ZteWeiboDetailActivity activity) {
    this.activity = activity;    
  }
  
  @Override
  public final void run() {
    ZteWeiboDetailActivity.requestPicture(this.activity, activity.weiboInfo.imageUrl, 0, activity.weiboInfo.thumbnailUrl, activity.imageView);
  }
}
