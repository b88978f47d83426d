/*
 * Supplies Netease data to the shared ContactLoader steps. shouldSync follows the contact-sync
 * setting. prepare stops loading when the Netease session is invalid by posting a
 * re-authentication notification that opens NeteaseAuthActivity and then throwing.
 * fetchRemoteContacts reads page 0 with large pictures through the Netease adapter and treats
 * error 11401 the same way. fetchOwnContact asks the same adapter for the user's own entry.
 */
package com.talletia.hub.netease.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.hub.service.ContactLoader;
import com.talletia.hub.util.MiscUtils;

import java.util.List;

/**
 * 从Netease 服务器拉取用户数据
 */
public final class NeteaseContactLoader extends ContactLoader {
    
    /**
     * @param ctx context
     */
    public NeteaseContactLoader(final Context ctx) {
        super(ctx);
    }
    
    @Override
    protected final boolean shouldSync() {
        return ZteApp.neteaseSyncParamsManager.isContactSyncEnabled();
    }
    
    @Override
    protected final void prepare() throws Exception {
        // With an invalid session, nothing is fetched: the user gets a notification (id 5) that
        // opens NeteaseAuthActivity, and the thrown exception ends this load.
        boolean ok = ZteApp.mNeteaseWeibo.isSessionValid();
        if (!ok) {
            Intent intent = new Intent(context, NeteaseAuthActivity.class);
            MiscUtils.showNotification(context, context
                    .getString(R.string.reAuthenticationNeteaseAccount), intent,
                    5, context
                            .getString(R.string.accessTokenExpired));
            throw new Exception(context.getString(R.string.accessTokenExpired));
        }
    }
    
    @Override
    protected final List<FriendItem> fetchRemoteContacts() throws Exception {
        Bundle parameters = new Bundle();
        // Only page 0 is requested, so a single call covers the whole remote list.
        parameters.putInt("page", 0);
        parameters.putString("large_pic", "true");
        List<FriendItem> tempFriends = null;
        try {
            tempFriends = ZteApp.getInstance().getNeteaseAdapter().loadCommentList(parameters);
        } catch (Exception e) {
            if (e instanceof AdapterException) {
                AdapterException exception = (AdapterException) e;
                // 11401: 访问令牌失效，需要重新授权
                if (exception.getErrorCode() == 11401) {
                    Intent intent = new Intent(context, NeteaseAuthActivity.class);
                    MiscUtils.showNotification(context, context
                            .getString(R.string.reAuthenticationNeteaseAccount), intent,
                            5, context
                                    .getString(R.string.accessTokenExpired));
                    throw new Exception(context.getString(R.string.accessTokenExpired));
                }
            }
            // Every other failure, including AdapterException with a different code, is rethrown
            // unchanged.
            throw e;
        }   
        
        // Whatever the adapter returned, null included, is passed to the caller as is.
        return tempFriends;
    }

    @Override
    protected final FriendItem fetchOwnContact() throws AdapterException {
        Bundle parameters = new Bundle();
        parameters.putString("large_pic", "true");
        return ZteApp.getInstance().getNeteaseAdapter().loadComment(parameters);
    }
}
