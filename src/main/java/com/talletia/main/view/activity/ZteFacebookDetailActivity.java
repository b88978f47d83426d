/*
 * Adapts the inherited detail screen to Facebook posts: a FacebookLikesView serves as action
 * helper and as the status controller's refresher, the reposts slot is titled as likes, the source
 * label is hidden and opening a retweet detail does nothing.
 */
package com.talletia.main.view.activity;

import android.view.View;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.view.component.comment.FacebookLikesView;

public class ZteFacebookDetailActivity
  extends ZteWeiboDetailActivity
{
  @Override
  protected final void initHelper()
  {
    this.actionHelper = new FacebookLikesView(this, this.dataSource, this.weiboInfo);
    this.actionHelper.setCountViews(this.commentsCountView, this.repostsCountView);
    this.actionHelper.setDialogTarget(this.accountType);
  }
  
  /**
   * Both helper lists are cleared before refilling, so a reload replaces rather than duplicates
   * entries; retweets go to favorites and comments to likes2.
   */
  @Override
  protected final void onWeiboLoaded(Microblog paramMicroblog)
  {
    ((FacebookLikesView)this.actionHelper).favorites.clear();
    ((FacebookLikesView)this.actionHelper).favorites.addAll(paramMicroblog.retweets);
    ((FacebookLikesView)this.actionHelper).likes2.clear();
    ((FacebookLikesView)this.actionHelper).likes2.addAll(paramMicroblog.comments);
  }
  
  @Override
  protected final void bindRepostsCount()
  {
    this.repostsTitleView.setText(getString(R.string.likeBtn));
    // For Facebook, repostCount holds the like count shown in the reposts slot.
    this.repostsCountView.setText(this.weiboInfo.repostCount);
  }
  
  @Override
  protected final void onContentBound()
  {
    this.fromLabelView.setVisibility(View.GONE);
  }
  
  @Override
  protected final void openRetweetDetail() {}
  
  @Override
  protected final void onReady()
  {
    this.statusController.setRefresher((FacebookLikesView)this.actionHelper);
  }
}
