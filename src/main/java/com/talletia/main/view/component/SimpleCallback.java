/*
 * Callback with a single no-argument completion method.
 */
package com.talletia.main.view.component;

public interface SimpleCallback {
	void onComplete();
}
