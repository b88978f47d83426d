/*
 * Switches the open emoticon panel to the "sina" set. Every existing page grid is reloaded with
 * its "sina" page, grids are then appended until the set's page count is reached, and the scroll
 * layout is refreshed.
 */
package com.talletia.main.view.component.search;

import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import com.talletia.main.view.emoticon.SinaEmoticonSet;
import com.talletia.main.view.tabs.EmotionAdapter;

final class SinaEmotionListener implements View.OnClickListener {
    final StatusComposer owner;

    SinaEmotionListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        int pageCountInLayout = owner.emotionsScrollLayout.getChildCount();
        int pageCountInSinaSet = (int) Math.ceil(
                (double) SinaEmoticonSet.getInstance().count() /
                27.0);

        int i = 0;
        // The counter i carries on into the second loop, so new pages start right after the
        // existing ones. For example, with 4 pages present and 6 needed, pages 0 to 3 are reloaded
        // and pages 4 and 5 are added.
        while (i < pageCountInLayout) {
            GridView gridView = (GridView) owner.emotionsScrollLayout
                    .getChildAt(i);
            EmotionAdapter adapter = (EmotionAdapter) gridView.getAdapter();
            adapter.loadPage(i, "sina");
            adapter.notifyDataSetChanged();
            i++;
        }

        while (i < pageCountInSinaSet) {
            GridView gridView = new GridView(owner.activity);
            gridView.setAdapter(new EmotionAdapter(i, "sina"));
            gridView.setNumColumns(7);
            gridView.setGravity(Gravity.CENTER);
            // New pages are set up the same way as the pages that EmotionToggleListener builds.
            gridView.setOnItemClickListener(new EmoticonItemClickListener(owner, (byte) 0));
            owner.emotionsScrollLayout.addView(gridView);
            i++;
        }
        owner.emotionsScrollLayout.refresh();
    }
}
