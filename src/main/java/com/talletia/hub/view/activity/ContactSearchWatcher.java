/*
 * Filters the local contacts list while the user types in ZteMultiBindActivity's local search box.
 */
package com.talletia.hub.view.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher implements TextWatcher{
    
    final ZteMultiBindActivity activity;
    
    ContactSearchWatcher(ZteMultiBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed span s, so each keystroke filters on the
        // full query.
        String inputContent = activity.localSearchInput.getText().toString();

        // The adapter is reset to the complete localContacts list before filtering, so a shorter
        // query after a deletion widens the results instead of narrowing an already filtered set.
        activity.localAdapter.getImageAdapter().setContacts(activity.localContacts);
        activity.localAdapter.getImageAdapter().filter(inputContent);
    }

}
