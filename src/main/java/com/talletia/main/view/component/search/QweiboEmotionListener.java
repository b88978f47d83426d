/*
 * Switches the open emoticon panel to the "qweibo" set by reusing its page grids. Excess pages are
 * removed, the rest are reloaded in place, and then the scroll layout is refreshed.
 */
package com.talletia.main.view.component.search;

import android.view.View;
import android.widget.GridView;

import com.talletia.main.view.emoticon.QWeiboEmoticonSet;
import com.talletia.main.view.tabs.EmotionAdapter;

final class QweiboEmotionListener implements View.OnClickListener {
    final StatusComposer owner;

    QweiboEmotionListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        int pageCountInLayout = owner.emotionsScrollLayout.getChildCount();
        // For example, 100 entries give ceil(100/27) = 4 pages, so a layout holding 5 loses index
        // 4. The loop removes from the end so that lower indices stay valid.
        int pageCountInSinaSet = (int) Math.ceil(
                (double) QWeiboEmoticonSet.getInstance().count() /
                27.0);

        //If the gridview is more than needed.
        for (int i = pageCountInLayout - 1; i >= pageCountInSinaSet; --i) {
            owner.emotionsScrollLayout.removeViewAt(i);
        }

        for (int i = 0; i < pageCountInSinaSet; ++i) {
            GridView gridView = (GridView) owner.emotionsScrollLayout
                    .getChildAt(i);
            EmotionAdapter adapter = (EmotionAdapter) gridView.getAdapter();
            adapter.loadPage(i, "qweibo");
            adapter.notifyDataSetChanged();
        }
        owner.emotionsScrollLayout.refresh();
    }
}
