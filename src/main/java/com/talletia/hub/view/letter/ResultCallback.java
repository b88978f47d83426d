package com.talletia.hub.view.letter;

/**
 * Callback interface for delivering result of an async. task
 *
 * @param <T> result data type
 */
public interface ResultCallback<T> {

	/**
	 * id is the task id given to CallbackTask, so one callback can serve several tasks.
	 */
	void onResult(T result, int id);

	void onProgress(int current);

	void onError(Exception ex, int id);
}
