/*
 * Serializable copy of one microblog post, made field by field from a Microblog. Author fields
 * come from the post's latestComment, which FacebookAccountProvider's convertPosts sets to the
 * poster, and a reposted post is copied into a nested StatusData.
 */
package com.talletia.main.model;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.MiscUtils;

import java.io.Serializable;

/**** 
 * 存储微博信息
 */
public final class StatusData 
implements Serializable
{ 
  public String commentCount;
  public Long createdTime;
  public String author;
  public String text;
  public String location;
  public String originalUrl;
  public String thumbnailUrl;
  public String imageUrl;
  public String repostCount;
  public String userId;
  public String userName;
  public String sourceName;
  public String avatarUrl;
  public String friendAvatarUrl;
  public StatusData retweeted;
  public boolean liked;
  public boolean verified;
  public boolean favorited;
  public long updatedTime;
  public String id;
  public String screenName;
  public String type;
  public boolean isGif;
  public boolean retweetedByMe;
  /**
   * The id of the user's own retweet of this status, 0 when there is none.
   */
  public long retweetId;

  public StatusData(Microblog microblog)
  {
    // A null post yields an object holding an empty Microblog's defaults instead of throwing.
    if (microblog == null)
      microblog = new Microblog();
   
    // sourceName, like the author fields, is set only when latestComment exists.
    if (microblog.latestComment != null)
    {
      this.friendAvatarUrl = microblog.latestComment.avatarUrl;
      this.userName = microblog.latestComment.name;
      this.userId = microblog.latestComment.id;
      this.sourceName = microblog.source;
    }
   
    // A non-null topic replaces the userId taken from latestComment; for Facebook posts both hold
    // the topic, so the value is the same.
    if (microblog.topic != null)
      this.userId = microblog.topic;
    this.author = microblog.author;
    this.text = microblog.text;
    this.location = microblog.location;
    this.originalUrl = microblog.originalUrl;
    // A picture named .gif is shown animated, in a web view.
    this.isGif = MiscUtils.isGifFile(microblog.originalUrl);
    this.thumbnailUrl = microblog.thumbnailUrl;
    this.favorited = microblog.favorited;
    this.imageUrl = microblog.imageUrl;
    this.repostCount = microblog.repostCount;
    this.commentCount = microblog.commentCount;
    this.createdTime = microblog.createdTime;
    this.avatarUrl = microblog.avatarUrl;
    this.verified = microblog.verified;
    this.liked = microblog.liked;
    this.updatedTime = microblog.updatedTime;
    this.id = microblog.id;
    this.retweetedByMe = microblog.retweetedByMe;
    this.retweetId = microblog.currentUserRetweetId;
    if (microblog.user != null)
      this.screenName = microblog.user.screenName;
   
    // Copied recursively, so a repost of a repost becomes a chain of StatusData objects ending
    // where retweetedPost is null.
    Microblog retweeted = microblog.retweetedPost;
    if (retweeted != null)
      this.retweeted = new StatusData(retweeted);
   
  }
}
