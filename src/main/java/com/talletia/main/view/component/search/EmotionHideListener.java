/*
 * Clicking the content edit box hides the emoticon panel and the social-type radio group, but only
 * while the panel is visible.
 */
package com.talletia.main.view.component.search;

import android.view.View;

final class EmotionHideListener implements View.OnClickListener {
    final StatusComposer owner;

    EmotionHideListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        if (owner.emotionsSection.getVisibility() == View.VISIBLE) {
            owner.hideEmotions();
        }
    }
}
