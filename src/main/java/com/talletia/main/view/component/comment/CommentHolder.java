/*
 * Caches the four child views of one comment row so CommentAdapter.getView looks them up only when
 * the row is first inflated.
 */
package com.talletia.main.view.component.comment;

import android.widget.ImageView;
import android.widget.TextView;

public final class CommentHolder {
    public ImageView avatar; //用户头像
    public TextView nickname;//用户昵称
    public TextView time;//时间
    public TextView text;//内容
    final CommentAdapter adapter;

    public CommentHolder(CommentAdapter adapter)
    {
        this.adapter = adapter;
    }
}
