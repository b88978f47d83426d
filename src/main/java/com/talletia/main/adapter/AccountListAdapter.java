/*
 * Feeds a list of account entries into grouped list rows, one row per entry. getView inflates or
 * reuses a row and caches its two text views in an AccountViewHolder. It then picks a top, middle
 * or bottom background from getItemViewType and fills the texts from the entry. The row type
 * depends on position and, for the last row only, on which account type strings the list holds and
 * on the in_china and in_outofchina boolean resources.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.main.model.AccountEntry;

import java.util.ArrayList;
import java.util.List;

public final class AccountListAdapter extends BaseAdapter {
    private List<AccountEntry> accounts;
    private Context context;

    public AccountListAdapter(Context context, List<AccountEntry> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    /**
     * Shared by getItem and getView; a position outside the list makes List.get throw.
     */
    private AccountEntry getItemAt(int position) {
        return this.accounts.get(position);
    }

    @Override
    public final int getCount() {
        return this.accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // Row types: 0 top, 1 middle, 2 bottom.
    @Override
    public final int getItemViewType(int position) {
        // Position 0 always yields 0, even when it is also the last row of a one-entry list. Any
        // other position yields 1, except the last row, which yields 2 when isMiddle ends up
        // false.
        int type = 0;
        if (position != 0) {
            if (position == this.getCount() - 1) {
                List<String> list = new ArrayList<>();
                for (AccountEntry account : this.accounts) {
                    list.add(account.accountType);
                }
                boolean inChina = this.context.getResources().getBoolean(R.bool.in_china);
                boolean outOfChina = this.context.getResources().getBoolean(R.bool.in_outofchina);
                // Despite the negations, this is true when either of the two type strings is
                // missing from the list, and false only when both are present; the next flag works
                // the same way for the other pair.
                boolean isExistMicroBlog = !list.contains("com.talletia.android.sync.sina")
                        || !list.contains("com.talletia.android.sync.tencent");
                boolean isExistSocialNetwork = !list.contains("com.talletia.android.sync.facebook")
                        || !list.contains("com.talletia.android.sync.twitter");
                boolean isMiddle = false;
                // Example: with only in_china set and both of the first pair present,
                // isExistMicroBlog is false, so the last row gets 2; drop one of them and it gets
                // 1. With neither resource set, isMiddle stays false and the last row is always 2.
                if (inChina && outOfChina) {
                    if (isExistMicroBlog || isExistSocialNetwork) {
                        isMiddle = true;
                    }
                } else if (inChina) {
                    isMiddle = isExistMicroBlog;
                } else if (outOfChina) {
                    isMiddle = isExistSocialNetwork;
                }
                if (!isMiddle) {
                    return 2;
                }
            }
            type = 1;
        }
        return type;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        AccountViewHolder holder;
        // A recycled row keeps its holder in the view tag, so only fresh inflations look up the
        // child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.me_account_list_item, null);
            holder = new AccountViewHolder(this);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.snsType = (TextView) convertView.findViewById(R.id.sns_type);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // The background is reset on every bind because a reused row may have been drawn for
        // another row type.
        if (type == 0) {
            convertView.setBackgroundDrawable(this.context.getResources()
                    .getDrawable(R.drawable.setting_pad_item_top_selector));
        } else if (type == 1) {
            convertView.setBackgroundDrawable(this.context.getResources()
                    .getDrawable(R.drawable.setting_pad_item_middle_selector));
        } else if (type == 2) {
            convertView.setBackgroundDrawable(this.context.getResources()
                    .getDrawable(R.drawable.setting_pad_item_bottom_selector));
        }
        AccountEntry entry = this.getItemAt(position);
        holder.userName.setText(entry.userName);
        holder.snsType.setText(entry.title);
        // Stores the entry's account type on the holder, so code that has the row view can read it
        // back through the tag.
        holder.packageName = entry.accountType;
        return convertView;
    }
}
