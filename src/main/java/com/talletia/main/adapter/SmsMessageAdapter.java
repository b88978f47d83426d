/*
 * Shows a conversation as chat bubbles; each row has a date, the message text, a sender avatar and
 * an optional time line. Messages whose body equals selfId get the avatar on the left and the
 * bubble to its right; all others are mirrored. The time line appears on the first row and
 * whenever more than a day has passed since the previous message. Avatars come from the image
 * loader, and finished loads redraw the list through onImageLoaded.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SmsMessageAdapter extends BaseAdapter implements ImageLoadCallback {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; this is computed in int arithmetic, which fits, then
     * widened to long.
     */
    private static long oneDayMillis = 24 * 60 * 60 * 1000;

    private LayoutInflater inflater;

    /**
     * Both patterns come from string resources and use the default locale; dateFormat fills each
     * row's date and timeFormat fills the time line.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private float textSize = 0;
    protected List<OutgoingMessage> messages;
    private Context context;
    private String selfId;

    public SmsMessageAdapter(Context context, String selfId) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.selfId = selfId;
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.date_format));
        this.timeFormat = new SimpleDateFormat(context.getString(R.string.date_format_simple));
        // Starts empty so getCount works before setMessages is ever called.
        this.messages = new ArrayList<>();
        this.textSize = 16.0F;
    }

    @Override
    public final void onImageLoaded(int imageId, View tag, Bitmap data, String url) {
        this.notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without a redraw.
     */
    public final void setMessages(List<OutgoingMessage> messages) {
        this.messages = messages;
    }

    @Override
    public final int getCount() {
        return messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SmsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sms_msg_item,
                    null);
            holder = new SmsViewHolder(this);
            holder.body = (TextView) convertView.findViewById(R.id.sms_msg_body);
            holder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
            holder.date = (TextView) convertView.findViewById(R.id.sms_msg_date);
            holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.sms_msg);
            holder.senderIcon = (ImageView) convertView.findViewById(R.id.senderIcon);
            convertView.setTag(holder);
        } else {
            holder = (SmsViewHolder) convertView.getTag();
        }

        OutgoingMessage sms = this.messages.get(position);
        Date currentDate = new Date(sms.createdTime);
        holder.date.setText(dateFormat.format(currentDate));

        holder.body.setTextSize(textSize);
        // The shown text comes from subject, while body is compared with selfId to decide which
        // side the row is drawn on.
        holder.body.setText(sms.subject);
        boolean isfromMe = sms.body.equals(selfId);

        Date lastDate = null;
        // The first row has no previous message, so lastDate stays null and its time line always
        // shows.
        if (position > 0) {
            OutgoingMessage last = this.messages.get(position - 1);
            lastDate = new Date(last.createdTime);
        }

        // Example: a previous message at 10:00 one day and the current one at 11:00 the next gives
        // 25 hours, over a day, so the line shows. A gap of exactly 24 hours, or a negative gap
        // from out-of-order times, hides it.
        boolean showTimeByLine = lastDate == null
                || ((currentDate.getTime() - lastDate.getTime()) > oneDayMillis);

        TextView timeLine = holder.timeLine;
        timeLine.setText(timeFormat.format(currentDate));
        timeLine.setVisibility(showTimeByLine ? View.VISIBLE : View.GONE);

        RelativeLayout messageLayout = holder.messageLayout;
        ImageView senderIcon = holder.senderIcon;

        // Fresh params are built on every bind because a reused row may have been laid out for the
        // other side, and adding rules to its old params would keep both alignments. The icon is
        // 54 dp square, converted by MiscUtils.dpToPx.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MiscUtils.dpToPx(
                context, 54), MiscUtils.dpToPx(context, 54));
        params.addRule(isfromMe ? RelativeLayout.ALIGN_PARENT_LEFT
                : RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, R.id.time_line);
        // These margins are raw pixels: the left is always 10, and the right is 10 only for rows
        // aligned to the right.
        params.setMargins(10, 0, isfromMe ? 0 : 10, 0);
        senderIcon.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bubble sits beside the avatar on the inner side, and its background selector matches
        // that side.
        params.addRule(isfromMe ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.senderIcon);
        params.addRule(RelativeLayout.BELOW, R.id.time_line);
        params.setMargins(0, 10, 0, 20);
        messageLayout.setLayoutParams(params);
        messageLayout.setBackgroundResource(isfromMe ? R.drawable.msg_item_left_selector
                : R.drawable.msg_item_right_selector);

        holder.senderIcon.setImageResource(R.drawable.ic_contact_picture0);
        try {
            // The avatar URL is read from errorMessage. The placeholder is set first, then
            // replaced by a ready bitmap, or displayImage is asked to load it with this adapter as
            // callback.
            String imageUrl = sms.errorMessage;
            ImageView imageView = holder.senderIcon;
            Bitmap b = ImageLoader.loadBitmap(imageUrl, false);
            if (b != null) {
                imageView.setImageDrawable(new BitmapDrawable(null, b));
            } else {
                ImageLoader.displayImage(imageView.getId(), imageView, imageUrl, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
