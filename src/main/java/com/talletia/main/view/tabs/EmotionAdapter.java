package com.talletia.main.view.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talletia.hub.R;
import com.talletia.main.view.emoticon.EmoticonEntry;
import com.talletia.main.view.emoticon.EmoticonSet;
import com.talletia.main.view.emoticon.EmoticonTextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoticon panel: 27 emoticons of the sina or qweibo set followed by a delete
 * entry, which fills a grid of 7 columns and 4 rows.
 */
public final class EmotionAdapter extends BaseAdapter {

    /**
     * 27 emoticons plus the delete entry make 28 cells, filling the 7 by 4 grid.
     */
    private static final int PAGE_SIZE = 27;

    private final List<EmoticonEntry> entries = new ArrayList<EmoticonEntry>();

    public EmotionAdapter(int page, String flag) {
        loadPage(page, flag);
    }

    /**
     * Loads the given page of the set named by flag ("sina" or "qweibo"); a page past the end of
     * the set holds only the delete entry.
     */
    public final void loadPage(int page, String flag) {
        EmoticonTextFormatter formatter = EmoticonTextFormatter.getInstance();
        // Any flag other than "qweibo", null included, picks the sina set.
        EmoticonSet set = "qweibo".equals(flag) ? formatter.getQWeiboSet() : formatter.getSinaSet();
        List<EmoticonEntry> all = set.getEntries();

        // Cleared first, so calling loadPage again replaces the page rather than adding to it.
        entries.clear();
        // Page n starts at entry n * 27, so page 2 covers entries 54 to 80. The last page may be
        // shorter.
        int start = page * PAGE_SIZE;
        for (int i = start; i < all.size() && i < start + PAGE_SIZE; i++) {
            entries.add(all.get(i));
        }
        // The delete entry is always last, so getCount() is never below 1.
        EmoticonEntry delete = new EmoticonEntry();
        delete.drawableId = R.drawable.emotion_delete;
        entries.add(delete);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused only when it is an ImageView. A new view gets the fixed square
        // size.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(parent.getContext());
            int size = parent.getResources().getDimensionPixelSize(R.dimen.emotion_item_size);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set every time, because a recycled view still shows the image of its earlier position.
        imageView.setImageResource(entries.get(position).drawableId);
        return imageView;
    }
}
