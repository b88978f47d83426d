/*
 * Callback with a single method that receives the FriendItem for a user.
 */
package com.talletia.main.view.component;

import com.talletia.hub.adapter.data.FriendItem;

//用户信息回调接口
public interface UserDataListener {
    public abstract void onUserLoaded(FriendItem friendItem);
}
