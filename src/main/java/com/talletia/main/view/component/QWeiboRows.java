/*
 * Weibo-style rows whose album row opens the QWeibo album list instead of the list WeiboRows
 * attaches.
 */
package com.talletia.main.view.component;

import android.view.View;
import android.view.ViewGroup;

//腾讯微博信息处理
final class QWeiboRows extends WeiboRows
{
    final UserProfileBar qweiboBar;

    public QWeiboRows(UserProfileBar bar, ViewGroup group)
    {
        super(bar, group);
        qweiboBar = bar;
    }

    //查看腾讯微博相册
    @Override
    protected final View createRow(int index)
    {
        View linearLayout = super.createRow(index);
        // Replaces the listener that WeiboRows.createRow put on the same action layout; the last
        // listener set wins.
        linearLayout.setOnClickListener(new QWeiboAlbumClickListener(this));
        return linearLayout;
    }
}
