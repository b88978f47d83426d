/*
 * Pull-to-refresh callback that asks the presenter's feed loader to refresh. It does nothing while
 * the loader is null, which is the case before the first load and after destroy.
 */
package com.talletia.main.view.component.feed2;

import com.talletia.main.view.component.SimpleCallback;

final class LoadMoreListener implements SimpleCallback {

    final StatusListView presenter;
        
    LoadMoreListener(StatusListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        if( presenter.listAdapter != null ) {
            presenter.listAdapter.refreshManually();
        }
    }
}
