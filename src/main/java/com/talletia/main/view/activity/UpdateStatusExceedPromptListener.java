/*
 * Confirm handler for the too-long-text dialog: it closes the dialog, optionally remembers not to
 * ask again, and submits the status.
 */
package com.talletia.main.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class UpdateStatusExceedPromptListener implements View.OnClickListener {
    final UpdateStatusActivity activity;
    private final CheckBox checkBox;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     * @param checkBox
     *            check box
     */
    UpdateStatusExceedPromptListener(UpdateStatusActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;

    }

	@Override
	public final void onClick(View v) {
        activity.exceedTextDialog.dismiss();
        // A checked box writes is_exceed_text_prompt_again as false to the private session
        // preferences; an unchecked box leaves the stored choice unchanged.
        if (checkBox.isChecked()) {
            final SharedPreferences.Editor editor = activity.getSharedPreferences(
                    "zte_social_club_session", Context.MODE_PRIVATE).edit();
            editor.putBoolean("is_exceed_text_prompt_again",
                    false);
            editor.commit();
        }
        // The status is submitted in both cases, after any preference change is committed.
        activity.submitStatus();
	}
}
