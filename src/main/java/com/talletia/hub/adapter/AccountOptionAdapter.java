/*
 * Renders a list of account options, one row per AccountOption, using the account_option_item
 * layout. Each row shows the option's icon, and the rest depends on whether an account name is
 * set. With an empty name the row shows only the service title. With a name set it shows the name,
 * the title beneath it and an unbind button wired to the option's own listener.
 */
package com.talletia.hub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.AccountOption;

import java.util.List;

public final class AccountOptionAdapter extends ArrayAdapter<AccountOption> {

    protected LayoutInflater inflater;

    public AccountOptionAdapter(final Context context, final List<AccountOption> frs) {
        super(context, R.layout.account_option_item, frs);
        this.inflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.account_option_item, null);
        }

        // set name
        AccountOption frs = this.getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(frs.iconResId);
        View btnUnbind = convertView.findViewById(R.id.unbind);
        TextView accountName = (TextView) convertView.findViewById(R.id.sns_name);
        TextView snsName = (TextView) convertView.findViewById(R.id.sns_type);
        // Visibility is set in both branches because a recycled row may arrive in the other state;
        // a null or empty name counts as no bound account.
        if (TextUtils.isEmpty(frs.accountName)) {
            btnUnbind.setVisibility(View.GONE);
            snsName.setVisibility(View.GONE);
            accountName.setText(frs.snsTitle);
        } else {
            btnUnbind.setOnClickListener(frs.unbindListener);
            btnUnbind.setVisibility(View.VISIBLE);
            snsName.setVisibility(View.VISIBLE);
            snsName.setText(frs.snsTitle);
            accountName.setText(frs.accountName);
        }

        return convertView;
    }

}
