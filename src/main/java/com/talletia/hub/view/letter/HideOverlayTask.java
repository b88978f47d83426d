/*
 * Hides the letter overlay and clears the letter list's selection; LetterIndexController posts it
 * to run after a letter has been shown.
 */
package com.talletia.hub.view.letter;

import android.view.View;

final class HideOverlayTask implements Runnable {

	final LetterIndexController owner;

	HideOverlayTask(LetterIndexController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.overlay.setVisibility(View.GONE);
		owner.letterList.clearSelection();

	}

}
