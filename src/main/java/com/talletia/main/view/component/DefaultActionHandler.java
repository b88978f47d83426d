/*
 * ActionHandler with no behaviour of its own; it only keeps a reference to its SearchBarHelper.
 */
package com.talletia.main.view.component;

final class DefaultActionHandler implements ActionHandler {
    final SearchBarHelper owner;

    DefaultActionHandler(SearchBarHelper owner) {
        this.owner = owner;
    }
}
