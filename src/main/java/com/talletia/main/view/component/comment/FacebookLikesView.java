package com.talletia.main.view.component.comment;

import android.app.Activity;
import android.view.View;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.main.model.Message2;
import com.talletia.main.model.StatusData;
import com.talletia.main.mblog.source.SourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the comments presenter with a likes tab, tabIndex 1, beside a favourites list shown
 * through the inherited adapter. The constructor seeds the liker list from the application-wide
 * cached list, when there is one. A load, through refreshList, runs LikesLoadTask with code 3.
 * onResult code 3 replaces likes2 with the post detail's comments. onProgress code 3 updates the
 * like count and, while the likes tab is open, shows the footer and the likers. showFooter offers
 * a different reload listener for each tab when its list is empty.
 */
public final class FacebookLikesView extends CommentsPresenter {

    /**
     * Own list, filled by clear and addAll, so reloads never change the application-wide list it
     * was copied from.
     */
    public List<FriendItem> likes2 = new ArrayList<FriendItem>();
	public List<Microblog> favorites = new ArrayList<Microblog>();
	
	private UserListAdapter likesAdapter;
	
	public FacebookLikesView(Activity activity, SourceProvider sourceProvider, StatusData status) {
		super(activity, sourceProvider, status);

        List<FriendItem> likes = ZteApp.getInstance().facebookLikes;
		if (likes != null) {
			likes2.clear();
			likes2.addAll(likes);
		}
		likesAdapter = new UserListAdapter(activity, likes2);
		// Avatar taps in the likes list open the user's profile.
		likesAdapter.enableClicks();

		adapter = new FavoriteAdapter(activity, favorites);
	}

	private void showLikeResult() {
		hideLoading();
    	// The list view's adapter is swapped, so showing likers replaces the favourites view.
    	views.listHolder.listView.setAdapter(likesAdapter);
    	likesAdapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onProgress(int code) {
		
        super.onProgress(code);
        switch (code) {
        case 3:
        	likeCountView.setText(String.valueOf(likes2.size()));
        	if (tabIndex == 1) {
        		showFooter();
        		showLikeResult();
        	}
        	break;
        }
	}
	
    @SuppressWarnings("unchecked")
	@Override
    public final void onResult(Object result, int code) {
    	
        super.onResult(result, code);
        switch (code) {
        case 3: {
        	likes2.clear();
        	// The post detail's comments field supplies the likers; the unchecked suppression
        	// covers this element cast.
        	likes2.addAll(((Microblog) result).comments);
        	break;
        }
        }
    }
    
	@Override
	protected final void resetState() {
        // Points the inherited comments list at favorites, so the superclass's comment handling
        // works on that list.
        comments = favorites;
        views.listHolder.listView.setAdapter(adapter);
	}
    
    @Override
	public final void showLikes() {
    	
		tabIndex = 1;
		// With no likers cached, the empty state is hidden and a fresh load starts; otherwise the
		// cached likers show without a refetch.
		if (likes2.isEmpty()) {
			hideEmptyState();
			refreshList();
		} else {
			views.listHolder.titleView.setVisibility(View.GONE);
			showLikeResult();
		}
	}
    
    @Override
	protected final void showFooter() {
        // Tab 0 retries through RetryLoadListener and tab 1 through ReloadClickListener; any other
        // tab value, or a non-empty list, hides the title.
        if (tabIndex == 0 && comments.isEmpty()) { // Show comments
        	views.listHolder.titleView.setVisibility(View.VISIBLE);
        	views.listHolder.titleView.setText(R.string.no_data);
            views.listHolder.titleView.setOnClickListener(new RetryLoadListener(this));
		} else if (tabIndex == 1 && likes2.isEmpty()) { // Show likes
        	views.listHolder.titleView.setVisibility(View.VISIBLE);
        	views.listHolder.titleView.setText(R.string.no_data);
        	views.listHolder.titleView.setOnClickListener(new ReloadClickListener(this));
        } else {
        	views.listHolder.titleView.setVisibility(View.GONE);
        }
	}
	
	public final void refreshList() {
		Message2 msg = new Message2();
		msg.id = source.id;
		// The message carries only the post id; data is the SourceProvider the task queries.
		new LikesLoadTask(this, 3, data).execute(new Message2[]{msg});
	}
}
