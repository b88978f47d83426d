/*
 * Renders ActionItem entries as rows of the icon_text_item layout, each row showing the item's
 * label text and icon resource.
 */
package com.talletia.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.ActionItem;

import java.util.List;

public final class IconTextAdapter extends ArrayAdapter<ActionItem> {

    protected LayoutInflater inflater;

    public IconTextAdapter(final Context context, final List<ActionItem> actionItems) {
        super(context, R.layout.icon_text_item, actionItems);
        this.inflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is passed in; inflating with a null
        // parent drops the root element's layout_* attributes.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.icon_text_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textItem);
        // Text and icon are both rewritten on every call, so a recycled row never keeps another
        // item's values.
        textView.setText(((ActionItem) this.getItem(position)).label);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iconItem);
        imageView.setImageResource(((ActionItem) this.getItem(position)).iconResId);
        return convertView;
    }
}
