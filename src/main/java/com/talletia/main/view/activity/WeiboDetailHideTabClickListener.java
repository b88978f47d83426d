/*
 * Switches the detail screen to likes: the action helper shows likes, only the comments underline
 * stays visible, and the reposts labels take the selected color while the comments labels take the
 * normal color.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class WeiboDetailHideTabClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;
  
  WeiboDetailHideTabClickListener(ZteWeiboDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
    activity.actionHelper.showLikes();
    activity.repostsLine.setVisibility(View.INVISIBLE);
    activity.commentsLine.setVisibility(View.VISIBLE);
    activity.commentsTitleView.setTextColor(activity.commentTabNorColor);
    activity.commentsCountView.setTextColor(activity.commentTabNorColor);
    activity.repostsTitleView.setTextColor(activity.commentTabSelColor);
    activity.repostsCountView.setTextColor(activity.commentTabSelColor);
  }
}
