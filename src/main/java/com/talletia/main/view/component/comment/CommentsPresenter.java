/*
 * Drives the two-tab panel under a status, with comments on tab 0 and likes on tab 1, loading each
 * in pages through background tasks and showing the active tab in one ListView. Tasks report
 * through ResultCallback with an int code (0 comments, 1 likes, 2 like toggle, 4 delete). onResult
 * stores the data or outcome, and onProgress updates views from what onResult stored for the same
 * code. Each tab keeps its own cached list and page cursor, and the active tab's list is copied
 * into adapterData, which CommentAdapter renders. Call createView before showing a tab or adding a
 * header, setDialogTarget before rows are tapped, and release last.
 */
package com.talletia.main.view.component.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.model.StatusData;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.task.MessageDeleteTask;
import com.talletia.main.task.ReplyMessageTask;
import com.talletia.main.view.component.toolbar.UpdateHandler;
import com.talletia.main.view.component.toolbar.UpdateHandlerFactory;

import java.util.ArrayList;
import java.util.List;

public class CommentsPresenter implements ResultCallback<Object> {
    protected Activity activity; //当前界面
    /**
     * Cache for the comments tab, filled page by page in onResult and copied into adapterData for
     * display.
     */
    protected List<Microblog> comments; //当前评论列表（启动，刷新时）
    protected StatusData source; //当前主微博
    protected SourceProvider data;//当前微博源

    protected PanelHolder views;
    private RelativeLayout commentsLayout;
    protected TextView likeCountView;

    /**
     * Paging cursor for the comments tab: a page number plus the last id and time, advanced by
     * updatePage.
     */
    private Message2 commentsPage;//当前页面
    private Message2 likesPage;
    /**
     * One flag shared by both tabs, set by whichever page result arrived last; showFooter reads it
     * to pick the footer text.
     */
    protected boolean noMoreData = false;
    protected CommentAdapter adapter; //当前评论列表适配器
    /**
     * The very list given to CommentAdapter; it is refilled in place and never replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<Microblog> adapterData;
    private TextView commentCountView;
    private ArrayList<Microblog> likes;//保存赞数目数据集合
    /**
     * Count text shown in the count views; it starts as "0" and is taken from ItemPage.nextCursor
     * of each non-empty page.
     */
    private String commentCount = "0";
    private String likeCount = "0";
    /**
     * Kept so release can cancel a load that is still running.
     */
    private AsyncTask commentsTask;
    private AsyncTask likesTask;
    UpdateHandler commentDialog;
    /**
     * Comment last tapped on the comments tab, set by CommentItemClickListener; showLikeResult
     * reads it and flips its verified flag.
     */
    Microblog selectedComment;
    /**
     * Outcomes of the last like toggle (code 2) and delete (code 4), stored by onResult and read
     * by onProgress.
     */
    private boolean likeAction;
    private boolean deleteAction;
    /**
     * Active tab, 0 for comments or 1 for likes; onProgress refills the list only for the active
     * tab.
     */
    protected int tabIndex;

    public CommentsPresenter(Activity activity, SourceProvider dataSource, StatusData statusData) {
        this.activity = activity;
        data = dataSource;
        source = statusData;
        adapterData = new ArrayList<Microblog>();
        comments = new ArrayList<Microblog>();
        likes = new ArrayList<Microblog>();
        adapter = new CommentAdapter(activity, adapterData);//适配器
        commentsPage = new Message2();
        commentsPage.page = 1;
        likesPage = new Message2();
        likesPage.page = 1;
        views = new PanelHolder(this);
        views.listHolder = new ListHolder(this);
    }

    //重置当前页为首页
    private static void resetPage(Message2 message) {
        // A page of 1 makes the next onResult clear the cached list before appending, so a reset
        // load replaces the list instead of extending it.
        message.page = 1;
        message.lastId = "0";
        message.lastTime = "0";
    }

    private void replaceAdapterData(List<Microblog> list) {
        // Refills in place so the adapter, which holds this same list, sees the new rows after
        // notifyDataSetChanged.
        adapterData.clear();
        for (Microblog microblog : list)
            adapterData.add(microblog);
    }

    //记录下一页的位置
    private static void updatePage(List<Microblog> list, Message2 message) {
        // An empty page leaves the cursor alone. If page 1 returns items whose last one has author
        // "a9" and createdTime 1000, the next request asks for page 2 after id "a9" and time
        // "1000".
        if (!list.isEmpty()) {
            Microblog microblog = list.get(list.size() - 1);
            // The last item's author and time become the cursor for the next request.
            message.page += 1;
            message.lastId = microblog.author;
            message.lastTime = String.valueOf(microblog.createdTime);
        }
    }

    void loadComments(boolean flag) {
        // true restarts from page 1 for a refresh; false continues from the current cursor.
        if (flag)
            resetPage(commentsPage);
        // The task gets its own snapshot, so its request does not change if the cursor advances
        // while it runs.
        Message2 message = copyPage(commentsPage);//拷贝分页参数
        SourceProvider dataSource = data;
        // The task receives this presenter, a ResultCallback, and its handle is kept so release
        // can cancel it.
        commentsTask = (new ReplyMessageTask(this, dataSource)).execute(new Message2[]{
                message
        });
        AsyncTask asyncTask = commentsTask;
    }

    //拷贝分页参数
    private Message2 copyPage(Message2 clone) {
        Message2 message = new Message2();
        // Adds the status id so the request targets this status.
        message.id = source.id;
        message.page = clone.page;
        message.lastTime = clone.lastTime;
        message.lastId = clone.lastId;
        return message;
    }

    void loadLikes(boolean flag)
    {
        if(flag)
            resetPage(likesPage);
        Message2 message = copyPage(likesPage);
        SourceProvider dataSource = data;
        // Likes load through MessageDeleteTask with the same snapshot-and-cursor scheme as
        // comments.
        likesTask = (new MessageDeleteTask(this, dataSource)).execute(new Message2[]{
                message
        });
        AsyncTask asyncTask = likesTask;
    }

    private void refreshList() {
        // Hides the loading spinner and the empty label before redrawing the list.
        hideLoading();
        views.label.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }


    private void showLikeResult() {
        // selectedComment must be set. When likeAction is true the toggle succeeded, and the
        // message depends on the flag before the flip: verified true gives unlike_succeed and then
        // becomes false. On failure the flag stays and the matching failure message is shown.
        int msg = 0;
        if(likeAction) {
            msg = R.string.like_succeed;
            if(selectedComment.verified) {
                msg = R.string.unlike_succeed;
            }
            selectedComment.verified = !selectedComment.verified;
            adapter.notifyDataSetChanged();
        } else if(selectedComment.verified) {
            msg = R.string.unlike_failed;
        } else {
            msg = R.string.like_failed;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    //微博组装方法
    public final View createView(ViewGroup group) {
        // Inflated with a null parent, then added to group with explicit params; the BELOW and
        // ABOVE rules take effect when group is a RelativeLayout holding views with those ids.
        View view = LayoutInflater.from(activity).inflate(R.layout.comments_list, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.region_horizontal_line);
        params.addRule(RelativeLayout.ABOVE, R.id.bottom_toolbar);
        group.addView(view, params);
        // Lookups run on group, so these ids must be unique within it.
        commentsLayout = (RelativeLayout) group.findViewById(R.id.comments_layout);//微博阅览页面
        views.label = (TextView) group.findViewById(R.id.empty);
        ListHolder holder = views.listHolder;
        holder.panel = (RelativeLayout)group.findViewById(R.id.comments_layout);//微博阅览页面
        // The footer's progress container starts visible and stays so until hideLoading runs after
        // a result or an error.
        holder.loadingView = LayoutInflater.from(activity).inflate(R.layout.tab_happening_list_footer, null);
        holder.container = (LinearLayout)holder.loadingView.findViewById(R.id.loadingProgress);//xml控件上的底部加载更多设置
        holder.container.setVisibility(View.VISIBLE);
        holder.titleView = (TextView)holder.loadingView.findViewById(R.id.getMore);
        holder.titleView.setOnClickListener(new ModeSwitchListener(this));//点击底部刷新微博列表
        holder.listView = (ListView)holder.panel.findViewById(R.id.commentsList);
        // The footer is added before setAdapter, which older ListView versions require.
        holder.listView.addFooterView(holder.loadingView);//xml控件上的底部
        holder.listView.setAdapter(adapter);//微博列表适配
        holder.listView.setOnItemClickListener(new CommentItemClickListener(this, holder));
        // Returns the group it was given, not the inflated view.
        return group;
    }

    public final void release() {
        // Tasks are cancelled with interruption allowed. Nulling activity makes any later
        // onProgress or onError return early, though onResult still stores data.
        if(likesTask != null) {
            likesTask.cancel(true);
            likesTask = null;
        }
        if(commentsTask != null) {
            commentsTask.cancel(true);
            commentsTask = null;
        }
        activity = null;
        views.listHolder = null;
        views = null;
        if(commentDialog != null) {
            commentDialog.cancel();
            commentDialog = null;
        }
        // This also clears adapterData, the list shared with the adapter; the presenter cannot be
        // reused afterwards because views is null.
        adapter.release();
        adapter = null;
        data = null;
    }

    @Override
    public void onProgress(int progress) {
        //界面为空则返回
        if(activity == null)
        {
            return;
        }
        int msg = 0;
        // Cases 0 and 1 always update their count view but refill the list only when their tab is
        // active, so a result for the hidden tab waits in its cache until that tab is shown.
        switch(progress) {
            case 0://评论
                if(commentCountView != null) {
                    commentCountView.setText(commentCount);
                }
                if(tabIndex == 0) {
                    replaceAdapterData(comments);
                    showFooter();
                    refreshList();
                }
                break;

            case 1://赞
                if(likeCountView != null) {
                    likeCountView.setText(likeCount);
                }
                if(tabIndex == 1) {
                    replaceAdapterData(likes);
                    showFooter();
                    refreshList();
                }
                break;

            case 2://评论赞 操作
                showLikeResult();
                break;

            // Code 3 and unknown codes do nothing.
            case 3:
            default:
                break;

            case 4://删除微博
                msg = R.string.weibo_delete_succeed;
                // deleteAction picks the message, and a successful delete reloads the comments
                // from page 1.
                if(!deleteAction) {
                    msg = R.string.weibo_delete_failed;
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                if(deleteAction) {
                    refreshComments();
                }
                break;
        }
    }

    public final void addHeader(View view) {
        views.listHolder.emptyView = view;
        // Adds a non-selectable header; createView must run first because listView is set there.
        views.listHolder.listView.addHeaderView(views.listHolder.emptyView, null, false);
    }

    //显示评论数目，点赞数目
    public final void setCountViews(TextView commentView, TextView likeView) {
        // Either view may be null; onProgress then skips updating it.
        commentCountView = commentView;
        likeCountView = likeView;
    }

    @Override
    public final void onError(Exception e, int i) {
        if(activity == null)
        {
            return;
        }
        // Only an AdapterException goes to the platform adapter for the service named by
        // data.getServiceName; unmatched names and other exceptions get only the generic handling
        // below.
        if(e instanceof AdapterException) {
            String id = data.getServiceName();
            if(id.equals("facebook")) {
                ZteApp.getInstance().getFacebookAdapter().handleException(e, activity);
            } else if(id.equals("twitter")) {
                ZteApp.getInstance().getTwitterAdapter().showError(e, activity);
            } else if(id.equals("sina")) {
                ZteApp.getInstance().getSinaAdapter().showError(e, activity);
            } else if(id.equals("qweibo")) {
                ZteApp.getInstance().getQweiboAdapter().showError(e, activity);
            }
        }
        hideLoading();
        // The footer offers to load more again so the user can retry.
        views.listHolder.titleView.setText(R.string.get_more_data);
        views.listHolder.titleView.setVisibility(View.VISIBLE);
        // Code 2 is a failed like toggle and shows the like failure message for selectedComment;
        // every other code shows the generic data error toast.
        if(i == 2) {
            likeAction = false;
            showLikeResult();
        } else {
            Toast.makeText(activity, activity.getString(R.string.getDataError), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(Object obj, int i) {
        List<Microblog> list = null;
        switch(i) {
            case 0://评论
                ItemPage itemPage = (ItemPage) obj;
                list = itemPage.items;
                // An empty first page means there are no comments at all, so the cache and count
                // are reset; an empty later page only marks the end and keeps what is loaded.
                if(list.isEmpty() && commentsPage.page == 1) {
                    noMoreData = true;
                    comments.clear();
                    commentCount = "0";
                    break;
                }

                if(list.isEmpty()) {
                    noMoreData = true;
                    break;
                }
                noMoreData = false;
                // The count shown comes from the page's nextCursor.
                commentCount = itemPage.nextCursor;
                // Page 1 is a fresh or reset load, so the old cache is replaced.
                if(commentsPage.page == 1) {
                    comments.clear();
                }
                comments.addAll(list);
                updatePage(list, commentsPage);
                break;

            case 1://赞
                ItemPage itemPage1 = (ItemPage)obj;
                list = itemPage1.items;
                // Unlike comments, an empty first page of likes leaves the likes cache and
                // likeCount as they were.
                if(list.isEmpty()) {
                    noMoreData = true;
                    break;
                }
                noMoreData = false;
                likeCount = itemPage1.nextCursor;
                if(likesPage.page == 1) {
                    likes.clear();
                }
                likes.addAll(list);
                updatePage(list, likesPage);
                break;

            case 2://赞操作
                // obj must be a Boolean for codes 2 and 4; a null would fail on unboxing.
                likeAction = (Boolean)obj;
                break;
            case 3:
            default:
                break;

            case 4://删除操作
                deleteAction = (Boolean)obj;
                break;
        }
    }

    public final void setDialogTarget(String s) {
        try {
            // A failure is printed and leaves commentDialog unchanged, possibly null, so row taps
            // depend on this call succeeding.
            commentDialog = UpdateHandlerFactory.createHandler(s);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void showComments() {
        resetState();
        tabIndex = 0;
        // Cached comments are redisplayed without a request; otherwise the label and footer title
        // are hidden and the next page is fetched from the current cursor.
        if(!comments.isEmpty()) {//有评论
            onProgress(0);
        } else {//无评论，加载数据
            hideEmptyState();
            loadComments(false);
        }
    }

    /**
     * Hook for subclasses that runs before the comments tab is shown or refreshed; it is empty
     * here.
     */
    protected void resetState() {

    }

    public void showLikes()
    {
        // Unlike showComments, this does not call resetState.
        tabIndex = 1;
        if(!likes.isEmpty()) {
            onProgress(1);
        } else {
            hideEmptyState();
            loadLikes(false);
        }
    }

    protected final void hideEmptyState() {
        // Hides the empty label and the footer title while a load is in progress.
        views.label.setVisibility(View.GONE);
        views.listHolder.titleView.setVisibility(View.GONE);
    }

    protected final void hideLoading() {
        views.listHolder.container.setVisibility(View.GONE);
    }

    protected void showFooter() {
        views.listHolder.titleView.setVisibility(View.VISIBLE);
        // noMoreData reflects the last page result of either tab.
        if(noMoreData)
        {
            views.listHolder.titleView.setText(R.string.no_data);
        }
        else
        {
            views.listHolder.titleView.setText(R.string.get_more_data);
        }
    }

    public final void refreshComments() {
        resetState();
        // Loads from page 1, so the result replaces the cached comments.
        loadComments(true);
    }

    public final void refreshLikes() {
        loadLikes(true);
    }

}
