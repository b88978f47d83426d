/*
 * Links a letter index strip to a list. Tapping a letter scrolls the list to that letter's
 * section, or to the nearest letter that has entries. The tapped letter is shown in an overlay,
 * and HideOverlayTask hides it 500 ms after the last tap.
 */
package com.talletia.hub.view.letter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.talletia.main.view.component.ContactsLetterListView;
import com.talletia.main.view.component.IndexCallback;
import com.talletia.main.view.component.OverlayView;

public final class LetterIndexController implements IndexCallback {

	ContactsLetterListView letterList;

	View overlay;

	private ListView listView;
	private Handler handler;
	private OverlayView popup;

	public LetterIndexController(ContactsLetterListView letterList,
			ListView listView, Handler handler, Activity activity) {
		super();
		this.letterList = letterList;
		this.listView = listView;
		this.handler = handler;
		popup = new OverlayView(activity);
		overlay = OverlayView.getOverlayView();
		overlay.setVisibility(View.GONE);

	}

	public final void dismiss() {
		popup.show();
	}

	/**
	 * Searches upward from the tapped letter for the first letter with a position, and searches
	 * downward only if none is found. Example: letters A, B, C where only C has entries; tapping B
	 * finds nothing above, moves down to C and scrolls there, while the overlay still shows B.
	 */
	@Override
	public final void onIndexSelected(int index) {
		String[] indexItems = letterList.getLetters();
		String shownLetter = indexItems[index];
		int position = index;

		// look for the nearest letter with entries above, then below
		while (position >= 0) {
			if (letterList.getLetterPositions().get(indexItems[position]) == null) {
				position--;
			} else {
				break;
			}
		}

		if (position == -1) {
			while (index < indexItems.length) {
				if (letterList.getLetterPositions().get(indexItems[index]) == null) {
					index++;
				} else {
					break;
				}
			}
		} else {
			index = position;
		}

		// If no letter has entries, index ends equal to the array length and the tap does nothing.
		if (index >= 0 && index < indexItems.length) {
			
			String key = indexItems[index];
			int section = (Integer) letterList.getLetterPositions().get(key);
			listView.setSelection(section);
			popup.getOverlayText().setText(shownLetter);
			overlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideTask);
			// Removing the pending hide first means rapid taps keep the overlay up until 500 ms
			// after the last one.
			handler.postDelayed(hideTask, 500);
		}
	}

	private HideOverlayTask hideTask = new HideOverlayTask(this);

	public final void destroy() {
		popup.hide();
	}


}
