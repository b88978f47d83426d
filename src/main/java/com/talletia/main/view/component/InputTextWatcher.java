/*
 * Keeps the owning search bar's clear button visible only while its input holds text.
 */
package com.talletia.main.view.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputTextWatcher implements TextWatcher {
    final SearchBarHelper owner;

    InputTextWatcher(SearchBarHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's full current text rather than the change arguments; an empty string
        // hides the button with GONE so it takes no layout space, and any other text shows it.
        if(owner.searchInput.getText().toString().equals(""))
            owner.clearButton.setVisibility(View.GONE);
        else
            owner.clearButton.setVisibility(View.VISIBLE);
    }
}
