/*
 * Click handler tied to a SearchBarHelper; on a tap it fetches the view's tag and the owner's
 * listener into locals.
 */
package com.talletia.main.view.component;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    final SearchBarHelper owner;

    TagClickListener(SearchBarHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        view.getTag();
        ActionHandler handler = owner.listener;
    }
}
