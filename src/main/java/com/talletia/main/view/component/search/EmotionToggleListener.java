/*
 * Opens or closes the emoticon panel from the emotion button. Opening needs at least one selected
 * social type and hides the soft keyboard. The paged grids are rebuilt from scratch: the "sina"
 * set is used when that key is selected, otherwise the "qweibo" set. The type switcher is shown
 * only when both keys are selected.
 */
package com.talletia.main.view.component.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import com.talletia.hub.R;
import com.talletia.main.view.emoticon.EmoticonEntry;
import com.talletia.main.view.tabs.EmotionAdapter;

import java.util.List;

final class EmotionToggleListener implements View.OnClickListener {
    final StatusComposer owner;

    EmotionToggleListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        if (owner.emotionsSection.getVisibility() == View.VISIBLE) {
            owner.hideEmotions();
        } else {
            if (!owner.selectedTypes.isEmpty()) {
                InputMethodManager imm = (InputMethodManager) owner.activity
                        .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        owner.emotionButton.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Pages left from an earlier opening are discarded, so the rebuilt pages start at
                // index 0.
                owner.emotionsScrollLayout.removeAllViews();
                owner.emotionsScrollLayout.clearDisappearingChildren();

                if (owner.selectedTypes.contains("sina")
                        && owner.selectedTypes.contains("qweibo")) {
                    owner.socialTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    owner.socialTypeLayout.setVisibility(View.GONE);
                }

                List<EmoticonEntry> entries;
                String flag;
                if (owner.selectedTypes.contains("sina")) {
                    entries = owner.emoticonFormatter
                            .getSinaSet().getEntries();
                    flag = "sina";
                } else if (owner.selectedTypes.contains(
                        "qweibo")) {
                    entries = owner.emoticonFormatter
                            .getQWeiboSet().getEntries();
                    flag = "qweibo";
                } else {
                    // This is reached when only other keys are selected. The old pages are already
                    // cleared and the section stays hidden.
                    return;
                }
                // Each page holds up to 27 entries in 7 columns, so 100 entries give ceil(100/27)
                // = 4 pages. Each page's adapter is built from its page index and the chosen set
                // key.
                int numPages = (int) Math.ceil(
                        (double) (entries.size())
                        / 27.0);
                for (int i = 0; i < numPages; ++i) {
                    GridView gView = new GridView(owner.activity);
                    gView.setAdapter(new EmotionAdapter(i, flag));
                    gView.setNumColumns(7);
                    gView.setGravity(Gravity.CENTER);
                    gView.setOnItemClickListener(new EmoticonItemClickListener(owner, (byte) 0));
                    owner.emotionsScrollLayout.addView(gView);
                }
                owner.emotionsSection.setVisibility(View.VISIBLE);
            } else {
                // With no social type selected, the panel stays closed and the choose-social-type
                // note is shown.
                owner.showToast(R.string.choose_social_type_note);
            }
        }
    }
}
