/*
 * Switches the detail screen to comments: the action helper shows comments, only the reposts
 * underline stays visible, and the comments labels take the selected color while the reposts
 * labels take the normal color.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class WeiboDetailShowTabClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;
  
  WeiboDetailShowTabClickListener(ZteWeiboDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
    activity.actionHelper.showComments();
    activity.repostsLine.setVisibility(View.VISIBLE);
    activity.commentsLine.setVisibility(View.INVISIBLE);
    activity.commentsTitleView.setTextColor(activity.commentTabSelColor);
    activity.commentsCountView.setTextColor(activity.commentTabSelColor);
    activity.repostsTitleView.setTextColor(activity.commentTabNorColor);
    activity.repostsCountView.setTextColor(activity.commentTabNorColor);
  }
}
