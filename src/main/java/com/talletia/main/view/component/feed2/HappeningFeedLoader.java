/*
 * Merges timelines from several account columns into one newest-first list for a listener.
 * loadFeeds starts a StatusListTask, with this loader as callback, for each column whose buffer is
 * short, and arms a 30-second timeout. onResult and onError both end in applyResult, which buffers
 * the items, advances that column's paging cursor and clears its loading flag. Once no column is
 * loading, or the timeout reaches handleMessage through RefreshTimerTask and the handler,
 * publishResults moves buffered items into the shared list and the listener is told.
 */
package com.talletia.main.view.component.feed2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for loading feeds from multi account providers.
 */
public final class HappeningFeedLoader implements Handler.Callback, ResultCallback {
	/**
	 * {@code List<FeedItem>} combined from multi-accounts.
	 */
	private List<FeedItem> items;
	/**
	 * all sources selected currently.
	 */
	private List<FeedColumn> sources;
	/**
     * Current mode.
     */
	private RefreshMode mode;
	/**
	 * Observer receiving the combined feed.
	 */
	private ResultCallback<Object> listener;
	/**
	 * pending loading tasks.
	 */
	private List<AsyncTask> pendingTasks;
	/**
	 * Timer for reach the waitting timeout.
	 */
	private Timer timer;
	/**
	 * Timeout.
	 */
	private TimerTask refreshTask;
	/**
	 * Event handler.
	 */
	Handler handler;
	/**
	 * Current user ID.
	 */
	private String userId;
	/**
	 * Constructor.
	 * @param listener
	 * 			Observer to receive feed change event.
	 */
	public HappeningFeedLoader(String userId, List<FeedColumn> sources, ResultCallback<Object> listener) {
		items = new ArrayList<FeedItem>();
		this.sources = new ArrayList<FeedColumn>();
		this.userId = userId;
		this.listener = listener;
		pendingTasks = new ArrayList<AsyncTask>();
		this.setSources(sources);
		this.timer = new Timer();
		// Handler(Callback) binds to the constructing thread's Looper, so the timeout raised on
		// the Timer thread is handled on this thread, which must have a Looper.
		this.handler = new Handler(this);
	}

	/**
	 * Every result, empty or not, clears its column's loading flag; only the call that leaves no
	 * column loading publishes.
	 */
	private void applyResult(FeedResult result, int accountType) {
		List<FeedItem> resultItems = result.items;

		FeedColumn sourceModifying = null;
		for (FeedColumn s : sources) {
			// The column is found by matching its service's source type with accountType, and the
			// first match wins.
			if (s.service.getSourceType() == accountType) {
				sourceModifying = s;
				break;
			}
		}

		if (sourceModifying != null) {
			if (!resultItems.isEmpty()) {
				// pageCount and the cursor advance only on a non-empty page, so an empty reply
				// leaves the next request unchanged.
				sourceModifying.pageCount++;
				int lastIndex = resultItems.size() - 1;
				// The page's last item sets the next cursor: author for types 8, 4 and 2,
				// pictureUrl for 1, and for 8 also createdTime as sinceId; any other type keeps
				// the old cursor.
				Object object = resultItems.get(lastIndex).getPayload();
				if (accountType == 8) {
					sourceModifying.cursor = ((Microblog) object).author;
					sourceModifying.sinceId = String.valueOf(((Microblog) object).createdTime);
				} else if (accountType == 1) {
					sourceModifying.cursor = ((Microblog) object).pictureUrl;
				} else if (accountType == 4) {
					sourceModifying.cursor = ((Microblog)object).author;
				} else if (accountType == 2) {
					sourceModifying.cursor = ((Microblog)object).author;
				}
			}
			sourceModifying.loading = false;
			sourceModifying.items.addAll(resultItems);
		}

		if (allSourcesReady()) {
			cancelTimeout();
			publishResults();
			listener.onResult(items, 0);
		}
	}	
	
	private void loadFeeds(RefreshMode mode) {
        this.mode = mode;
		// Refresh modes drop the combined list and every column's page count, cursor, since id and
		// buffer; more keeps all of them.
		if (this.mode == RefreshMode.refresh || this.mode == RefreshMode.refreshByManul) {
			items.clear();
			for (FeedColumn s : sources) {
				s.pageCount = 0;
				s.loading = false;
				s.cursor = null;
				s.sinceId = null;
				s.items.clear();
			}
		}

		cancelPendingTasks();
		cancelTimeout();
		for (int i = 0; i < sources.size(); i++) {
			FeedColumn source = sources.get(i);
			// only request a source that has fewer than 20 buffered items
			if (source.items.size() < 20) {
				source.loading = true;
				Message2 data = new Message2();
				data.id = source.accountId;

				if (this.mode == RefreshMode.refresh || this.mode == RefreshMode.refreshByManul) {
					source.pageCount = 0;
				}

				// Pages count from 1: a column with pageCount 2 asks for page 3, using the cursor
				// from its last non-empty page.
				data.page = source.pageCount + 1;
				data.cursor = data.lastId = source.cursor;
				data.sinceId = data.lastTime = source.sinceId;

				AsyncTask<Message2, Void, FeedResult> task = new StatusListTask(this,
						source.service.getSourceType(), source.service, userId, this.mode).execute(data);
				pendingTasks.add(task);
			}
		}
        // With nothing requested no timeout is armed, and the buffered items are published at once.
        if (!pendingTasks.isEmpty()) {
            refreshTask = new RefreshTimerTask(this);
            // After 30000 ms, that is 30 seconds, the timer task triggers handleMessage, which
            // publishes whatever has arrived.
            timer.schedule(refreshTask, 30000L);
        } else {
            publishResults();
            listener.onResult(items, 0);
            listener.onProgress(0);
        }
	}

	/**
	 * Drops the first 20 entries once the list exceeds 200, one batch per call: 201 becomes 181,
	 * but 260 becomes 240. Null or shorter lists are untouched and false is returned.
	 */
	private static boolean trimList(List data) {
		if (data != null && data.size() > 200) {
			for (int i = 0; i < 20; i++) {
				data.remove(0);
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes each published item from the first column buffer containing it, one copy per item;
	 * matching uses equals, which the FeedItem classes shown here do not override, so it finds the
	 * same instance.
	 */
	private void removeFromSources(List<FeedItem> data) {
		for (int i = 0; i < data.size(); i++) {
			FeedItem message = data.get(i);
			for (int j = 0; j < sources.size(); j++) {
				int index = -1;
				List<FeedItem> sourceData = sources.get(j).items;
				for (int k = 0; k < sourceData.size(); k++) {
					if (message.equals(sourceData.get(k))) {
						index = k;
						break;
					}
				}

				if (index != -1) {
					sourceData.remove(index);
					break;
				}
			}
		}
	}

	private void cancelTimeout() {
		if (refreshTask != null) {
			refreshTask.cancel();
		}
	}
	
	private void cancelPendingTasks() {
	    for (AsyncTask task : pendingTasks) {
            task.cancel(true);
        }
	    pendingTasks.clear();
	}

	private void publishResults() {
		List currentItems = new ArrayList();
		for (FeedColumn source : sources) {
			currentItems.addAll(source.items);
		}

		if (sources.size() > 1 && !currentItems.isEmpty()) {
			// sort items by time, newest first.
			Collections.sort(currentItems, new FeedTimeComparator(this));
		}

		// take at most 20 new items per publish.
        if(currentItems.size() > 20) {
            currentItems = currentItems.subList(0, 20);
        }

		// Published items leave the buffers and the rest wait for the next round: buffers of 15
		// and 12 give 27 items, the newest 20 are published and 7 stay buffered.
		removeFromSources(currentItems);

		if (!items.isEmpty()) {
		    trimList(items);
			List combinedItems = new ArrayList(items);
			combinedItems.addAll(currentItems);
			
			// Entries are deduplicated on type plus author, which holds the post's own id, and the
			// first seen wins. Shown items come first, so a post already listed is not added twice.
			List uniqueItems = new ArrayList();
			Set uniqueSet = new HashSet();
			Iterator iter = combinedItems.iterator();
			while(iter.hasNext()){
				FeedItem item = (FeedItem)iter.next();
				String key = item.getType() + item.getName();
				if(uniqueSet.add(key)){
					uniqueItems.add(item);
				}
			}
			
			items.clear();
			items.addAll(uniqueItems);
		} else {
			// The first publish after a refresh skips deduplication, so duplicates within that
			// batch stay.
			items.addAll(currentItems);
		}
	}

	private boolean allSourcesReady() {
		for (FeedColumn source : sources) {
			if (source.loading) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Stops in-flight tasks, the pending timeout and the Timer's thread, then drops the timer and
	 * handler, so no load round can arm a timeout afterwards.
	 */
	public void release() {
		cancelPendingTasks();
		cancelTimeout();
		if(timer != null) {
		    timer.cancel();
		    timer = null;
		}
		refreshTask = null;
		handler = null;
	}
	
	@Override
    public void onProgress(int accountType) {
        if(allSourcesReady()) {
            listener.onProgress(0);
        }
    }

    @Override
    public void onError(Exception e, int accountType) {
        // Only AdapterException is handed to the adapter for the account type; 1, 2, 4 and 8 match
        // the getType values of the Facebook, Sina, Twitter and Qweibo items. Other exceptions go
        // straight on.
        if(e instanceof AdapterException) {
            switch(accountType) {
            case 1:
                ZteApp.getInstance().getFacebookAdapter().handleException(e, null);
                break;
            case 2:
                ZteApp.getInstance().getSinaAdapter().showError(e, null);
                break;
            case 4:
                ZteApp.getInstance().getTwitterAdapter().showError(e, null);
                break;
            case 8:
                ZteApp.getInstance().getQweiboAdapter().showError(e, null);
                break;
            default:
                break;
            }
        }

        // An empty result clears the failed column's loading flag without moving its page or
        // cursor, so the other columns can publish without waiting for the timeout.
        FeedResult result = new FeedResult();
        result.items = new ArrayList<FeedItem>();
        applyResult(result, accountType);
        onProgress(accountType);
    }

    @Override
	public void onResult(Object data, int accountType) {
		FeedResult result = (FeedResult)data;
		applyResult(result, accountType);
	}
	
	/**
	 * Set visible sources.
	 */
	public void setSources(List<FeedColumn> data) {
		sources.clear();
		sources.addAll(data);
		
		Iterator<FeedColumn> it = sources.iterator();
		while(it.hasNext()) {
		    // Each column gets a fresh empty buffer; its page count, cursor, since id and loading
		    // flag are left as they were.
		    it.next().items = new ArrayList<FeedItem>();
		}
		
		items.clear();
	}
	
	/**
	 * Refresh manually.
	 */
    public void refreshManually() {
        loadFeeds(RefreshMode.refreshByManul);
    }

	/**
	 * Refresh.
	 */
	public void refresh() {
		loadFeeds(RefreshMode.refresh);
	}

	/**
	 * Loading more.
	 */
	public void loadMore() {
		loadFeeds(RefreshMode.more);
	}
	
	@Override
    public boolean handleMessage(Message msg) {
	    //reset the loading flag of each.
	    Iterator<FeedColumn> it = sources.iterator();
	    while(it.hasNext()) {
	        it.next().loading = false;
	    }
	    // Publishes what has arrived; columns still pending add nothing this round.
	    publishResults();
	    listener.onResult(items, 0);
	    listener.onProgress(0);
	    
	    cancelPendingTasks();
        return true;
    }
}
