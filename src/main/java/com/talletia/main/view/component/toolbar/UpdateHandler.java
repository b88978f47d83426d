package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.component.search.StatusComposer;

/**
 * Handles status (weibo) update events of one account type, such as comment,
 * repost and favorite.
 * 
 */
public interface UpdateHandler {

	/**
	 * Shows the options for a comment.
	 */
	public abstract void showOptions(Activity context, Bundle arguments,
			ResultCallback<Object> delegate, Fragment fragment,
			boolean hasSource, Microblog item);

	/**
	 * Open the activity for comment.
	 */
	public abstract void openComment(Activity context, StatusData item);

	/**
	 * Open the activity for repost.
	 */
	public abstract void openRepost(Activity context, StatusData item);

	/**
	 * The item is typed Object so each handler can cast it to its own model; the Qweibo handler
	 * expects a Microblog.
	 */
	public abstract void showRepostDialog(Activity activity, Object item);

	/**
	 * Publishes the status data.
	 * 
	 * @param delegate
	 *            The delegate for update task result.
	 * @param data
	 *            The bundle with the status data.
	 */
	public abstract void publish(ResultCallback<Object> delegate, Bundle data);

	/**
	 * Update the UI of UpdateStatusActivity when received an intent.
	 */
	public abstract void bindIntent(StatusComposer holder, Intent intent);

	/**
	 * Update the UI of a status item.
	 */
	public abstract void bindItem(StatusViewHolder holder, StatusData item);

	/**
	 * Set whether the handler is busy.
	 */
	public abstract void setBusy(boolean isBusy);

	/**
	 * Whether the handler is busy.
	 * 
	 * @see #setBusy(boolean)
	 */
	public abstract boolean isBusy();

	/**
	 * Send the like command to web service.
	 * 
	 * @return Whether succeed or not.
	 */
	public abstract boolean sendLike(Bundle params) throws AdapterException;

	/**
	 * Dismisses the open dialogs.
	 */
	public abstract void cancel();

	/**
	 * Check the length of the text.
	 * 
	 * @return Whether the text is too long.
	 */
	public abstract boolean isOverLimit(Editable text);

	/**
	 * Whether the favorite (and unfavorite) operation is in pending state.
	 */
	public abstract boolean isPending();

	/**
	 * Returns the string resource id of a account favorite label.
	 * 
	 * @param isFavorite
	 *            If it is favorited, it will return 'remove from favorite' 
	 *            otherwise 'mark as favorite'.
	 */
	public abstract int getFavLabelRes(boolean isFavorite);

	/**
	 * Returns the string resource id of label when marking/removing a status 
	 * from favorite succeed.
	 * 
	 * @param isFavorite
	 *            Whether the status was marked as favorite.
	 */
	public abstract int getSuccessMessageRes(boolean isFavorite);

	/**
	 * Returns the string resource id of label when marking/removing a status 
	 * from favorite failed.
	 * 
	 * @param isFavorite
	 *            If it is favorited, it will return remove failed otherwise 
	 *            mark failed.
	 */
	public abstract int getFailureMessageRes(boolean isFavorite);

	/**
	 * Send the command that deletes a status to web service.
	 */
	public abstract boolean sendDeleteStatus(Bundle bundle) throws AdapterException;

	/**
	 * Send the command that deletes a comment to web service.
	 */
	boolean sendDeleteComment(Bundle bundle) throws AdapterException;

}
