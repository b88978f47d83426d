/*
 * Collects the settings for a UserProfileBar through chained setters, each of which returns the
 * builder, and build() attaches the builder to the bar as its profile. The bar and its click
 * listeners then read fields such as userId from that profile, so build must run before those
 * listeners fire.
 */
package com.talletia.main.view.component;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.mblog.source.SourceProvider;

public final class ProfileBarBuilder {
    FriendItem user;//微博用户详细数据
    boolean showActions;
    String userId;
    String userName;
    SourceProvider callback;
    final UserProfileBar profileBar;

    public ProfileBarBuilder(UserProfileBar bar) {
        profileBar = bar;
    }

    public final UserProfileBar build() {
        profileBar.profile = this;
        return profileBar;
    }

    public final ProfileBarBuilder setCallback(SourceProvider provider) {
        callback = provider;
        return this;
    }

    public final ProfileBarBuilder setUserName(String s) {
        userName = s;
        return this;
    }

    public final ProfileBarBuilder setShowActions(boolean f) {
        showActions = f;
        return this;
    }

    public final ProfileBarBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

}
