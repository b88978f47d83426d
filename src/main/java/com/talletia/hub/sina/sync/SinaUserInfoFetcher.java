/*
 * Loads the Sina friend list and the account owner's own profile for the shared contact loader,
 * asking for large pictures in both calls. prepare checks the session first. Both fetch methods
 * turn a fixed set of adapter error codes into a token-expiry notification that opens
 * SinaAuthActivity. Every failure leaves as a checked Exception, so callers of the loader get
 * either the expiry message or the original exception.
 */
package com.talletia.hub.sina.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.service.ContactLoader;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.util.MiscUtils;

import java.util.List;

/** 新浪微博帐号基础信息同步 */
public final class SinaUserInfoFetcher extends ContactLoader {
    /**
     * Constructor.
     *
     * @param context
     *            The context which periodic sync task running in.
     */
    public SinaUserInfoFetcher(final Context context) {
        super(context);
    }

    @Override
    protected final boolean shouldSync() {
        // Whether to sync at all is decided by the shared Sina sync parameters, not by this
        // loader.
        return ZteApp.sinaSyncParamsManager.shouldSyncContacts();
    }

    @Override
    protected final void prepare() throws Exception {
        // Unlike the status syncer, this throws a plain Exception, so callers see the expiry text
        // without a distinct exception type.
        if (!ZteApp.mSinaWeibo.isSessionValid()) {
            Intent intent = new Intent(context, SinaAuthActivity.class);
            MiscUtils.showNotification(context,
                    context.getString(R.string.reAuthenticationSinaAccount),
                    intent, 4,
                    context.getString(R.string.accessTokenExpired));
            throw new Exception(
                    context.getString(R.string.accessTokenExpired));
        }
    }

    @Override
    protected final List<FriendItem> fetchRemoteContacts() throws Exception {
        List<FriendItem> items;

        Bundle bundle = new Bundle();
        // The "large_pic" flag is sent as the string "true", since every parameter in these
        // Bundles is passed as a string.
        bundle.putString("large_pic", "true");
        try {
            items = ZteApp.getInstance().getSinaAdapter().searchComments(bundle);
        } catch (Exception e) {
            if (e instanceof AdapterException) {
                // These five codes are the same set the status syncer checks. After the user is
                // notified, the adapter error is replaced by an expiry message, and the original
                // exception and its code are not carried in the one that is thrown.
                if (((AdapterException) e).getErrorCode() == 21327
                        || ((AdapterException) e).getErrorCode() == 21332
                        || ((AdapterException) e).getErrorCode() == 21316
                        || ((AdapterException) e).getErrorCode() == 21315
                        || ((AdapterException) e).getErrorCode() == 21317) {
                    System.out.println("jxy getFriendList isAccessTokenInvalid statusCode = " + ((AdapterException) e).getErrorCode());
                    Intent intent = new Intent(context, SinaAuthActivity.class);
                    MiscUtils.showNotification(context,
                            context.getString(R.string.reAuthenticationSinaAccount),
                            intent, 4,
                            context.getString(R.string.accessTokenExpired));
                    throw new Exception(context.getString(R.string.accessTokenExpired));
                }
            }
            // Any other failure, adapter or not, is rethrown unchanged, so unlike the status
            // syncer no error is swallowed here.
            throw e;
        }
        return items;
    }

    @Override
    protected final FriendItem fetchOwnContact() throws Exception {
        FriendItem user;

        Bundle bundle = new Bundle();
        // The owner's profile is looked up by the uid kept in the shared sync parameters, not by a
        // contact id.
        bundle.putString("uid", ZteApp.sinaSyncParamsManager.getUid());
        bundle.putString("large_pic", "true");
        try {
            user = ZteApp.getInstance().getSinaAdapter().loadComment(bundle);
        } catch (Exception e) {
            if (e instanceof AdapterException) {
                // Same expiry handling as the friend list fetch: an unrecognised error code
                // propagates as the original exception.
                if (((AdapterException) e).getErrorCode() == 21327
                        || ((AdapterException) e).getErrorCode() == 21332
                        || ((AdapterException) e).getErrorCode() == 21316
                        || ((AdapterException) e).getErrorCode() == 21315
                        || ((AdapterException) e).getErrorCode() == 21317) {
                    System.out.println("jxy getUserInfo isAccessTokenInvalid statusCode = " + ((AdapterException) e).getErrorCode());
                    Intent intent = new Intent(context, SinaAuthActivity.class);
                    MiscUtils.showNotification(context,
                            context.getString(R.string.reAuthenticationSinaAccount),
                            intent, 4,
                            context.getString(R.string.accessTokenExpired));
                    throw new Exception(context.getString(R.string.accessTokenExpired));
                }
            }
            throw e;
        }
        return user;
    }
}
