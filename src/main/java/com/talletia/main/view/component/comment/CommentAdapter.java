/*
 * List adapter that shows comments and likes as rows with an avatar, nickname, time and
 * highlighted text. It reads a list it does not own alone: CommentsPresenter passes its
 * adapterData and refills that same list before calling notifyDataSetChanged. Avatars come from
 * ImageLoader, either at once or later through onImageLoaded, which redraws the whole list. After
 * release the adapter drops its context, so late image callbacks no longer refresh it.
 */
package com.talletia.main.view.component.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.main.adapter.MentionHighlighter;

import java.util.Date;
import java.util.List;

//评论和赞适配器
public class CommentAdapter extends BaseAdapter implements ImageLoadCallback {
    private List<Microblog> comments;//保存数据
    Context context;
    private MentionHighlighter textFormatter;//内容格式化

    public CommentAdapter(Context context, List<Microblog> list) {
        this.context = context;
        comments = list;
        textFormatter = new MentionHighlighter();
    }

    public final void release() {
        context = null;
        // Clearing also empties the caller's list, since the constructor stored the reference and
        // not a copy.
        comments.clear();
        comments = null;
    }

    //头像加载完成后刷新列表
    @Override
    public final void onImageLoaded(int position, View view, Bitmap bitmap, String imageUrl) {
        // context is null only after release, so this check stops redraws of a released adapter.
        if (context != null) {
            notifyDataSetChanged();
        }
    }

    protected void bindTime(CommentHolder holder, Microblog comment) {
        // createdTime is taken as milliseconds since the epoch, the unit Date(long) expects;
        // subclasses may override this to change the format.
        String s = DateFormatter.format(new Date(comment.createdTime));
        holder.time.setText(s);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the data changes.
        return (long) position;
    }

    //绑定评论和赞xml控件对象
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        // View holder pattern: a new row is inflated and its child views are cached once in a
        // CommentHolder tag; recycled rows reuse that tag.
        if (convertView == null) {
            holder = new CommentHolder(this);
            // Inflated with a null parent, so layout params from the root element of comment_item
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
            ((CommentHolder) (holder)).avatar = (ImageView) convertView.findViewById(R.id.headicon);
            ((CommentHolder) (holder)).nickname = (TextView) convertView.findViewById(R.id.nickname);
            ((CommentHolder) (holder)).time = (TextView) convertView.findViewById(R.id.time);
            ((CommentHolder) (holder)).text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        Microblog microblog = comments.get(position);
        // Reset first so a recycled row never keeps the avatar of the item it showed before.
        holder.avatar.setImageResource(R.drawable.ic_contact_picture0);
        if (microblog.latestComment == null) {
            // Rows without a latestComment have no user to open, so any listener left over from
            // recycling is removed.
            holder.avatar.setOnClickListener(null);
        } else {
            holder.avatar.setOnClickListener(new CommentUserClickListener(this, microblog));
            try {
                String headIcon = microblog.latestComment.avatarUrl;
                ImageView imageView = holder.avatar;
                // A non-null bitmap is shown at once; otherwise the placeholder stays and
                // displayImage gets this adapter as its ImageLoadCallback, so a later load can
                // reach onImageLoaded.
                Bitmap bitmap = ImageLoader.loadBitmap(headIcon, false);
                if (bitmap != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.ic_contact_picture0);
                    ImageLoader.displayImage(imageView.getId(), imageView, headIcon, this);
                }
            } catch (Exception e) {
                // Any failure is printed and the row keeps the placeholder avatar.
                e.printStackTrace();
            }
        }
        // The nickname is blank when there is no latestComment.
        holder.nickname.setText(microblog.latestComment == null ? "" : microblog.latestComment.name);
        bindTime(holder, microblog);
        holder.text.setText(textFormatter.highlight(microblog.text));
        return convertView;
    }
}
