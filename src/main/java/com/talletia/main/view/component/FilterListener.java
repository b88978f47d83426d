/*
 * Callback from SnsFilterHelper when a pick yields a new account list or chooses the friends
 * entry.
 */
package com.talletia.main.view.component;

import com.talletia.main.mblog.source.SourceProvider;

import java.util.List;

public interface FilterListener {
    void onAccountsChanged(List<SourceProvider> providers);

    void onFilterCleared();
}
