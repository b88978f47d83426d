/*
 * Callback that receives the index of a chosen item.
 */
package com.talletia.main.view.component;

public interface IndexCallback {
	void onIndexSelected(int index);
}
