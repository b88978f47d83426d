/*
 * Wires an autocomplete search field and its clear button to a suggestion adapter and an action
 * handler. bind must run first. It finds both views, attaches the adapter, a text watcher and the
 * clear-button listener. setListener then installs a new handler and adds item-click, enter-key
 * and tag-click listeners built with this helper. Until setListener runs, the handler is a
 * DefaultActionHandler.
 */
package com.talletia.main.view.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.talletia.hub.R;
import com.talletia.main.adapter.FriendListAdapter;
import com.talletia.main.adapter.Nameable;

import java.util.List;

public final class SearchBarHelper {

    private View rootView;

    private InputMethodManager inputMethodManager;

    private FriendListAdapter suggestionAdapter;

    private Context context;

    AutoCompleteTextView searchInput;

    ImageView clearButton;

    ActionHandler listener;

    /**
     * rootView is only ever assigned null, so lookups go through the context. The context must
     * therefore be an Activity, or the cast fails.
     */
    private View findView(int id) {
        return rootView == null ? ((Activity) context).findViewById(id)
                : rootView.findViewById(id);
    }

    public SearchBarHelper(Context context, FriendListAdapter adapter) {
        this.context = context;
        this.suggestionAdapter = adapter;
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.listener = new DefaultActionHandler(this);
    }

    public final void bind() {
        rootView = null;
        clearButton = (ImageView) findView(R.id.clearButton);
        searchInput = (AutoCompleteTextView) findView(R.id.autoCompleteTextView);

        searchInput.setAdapter(suggestionAdapter);
        searchInput.addTextChangedListener(new InputTextWatcher(this));
        clearButton.setOnClickListener(new ClearTextClickListener(this));
    }

    public final void setListener(ActionHandler listener) {
        this.listener = listener;
        // searchInput is assigned in bind, so calling this before bind throws a
        // NullPointerException.
        searchInput.setOnItemClickListener(new SearchItemClickListener(this));
        searchInput.setOnKeyListener(new EnterKeyListener(this));
        suggestionAdapter.setClickListener(new TagClickListener(this));
    }

    public final void setSuggestions(List<Nameable> items) {
        // Replaces the adapter's items, which the field offers as suggestions.
        suggestionAdapter.setItems(items);
    }

    /**
     * Returns true only when the field had focus; then focus is cleared and the soft keyboard
     * hidden. Otherwise nothing changes and false is returned.
     */
    public final boolean hideKeyboard() {
        boolean hidden;
        if (searchInput.isFocused()) {
            searchInput.clearFocus();
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(
                    searchInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            hidden = true;
        } else {
            hidden = false;
        }
        return hidden;
    }

}
