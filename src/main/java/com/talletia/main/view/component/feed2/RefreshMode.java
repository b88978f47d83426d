/*
 * Load modes: refresh and refreshByManul reset paging; more continues from the buffers.
 */
package com.talletia.main.view.component.feed2;

enum RefreshMode {
    refresh, more, refreshByManul;
}
