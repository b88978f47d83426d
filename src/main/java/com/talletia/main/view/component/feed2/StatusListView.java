/*
 * Presents a status list screen over one or more sources. Each source becomes a FeedColumn, a
 * HappeningFeedLoader loads across those columns, and results reaching onResult replace
 * statusItems, the list the row adapter shares. onProgress then redraws the list and its footer,
 * or, for reason 4, reports the outcome of a delete. createView must run before showContent,
 * onProgress or scrollToTop, because those methods use the views it looks up. Row taps open a
 * direct message, a comment options menu or a detail screen, depending on the list type and the
 * row's tag.
 */
package com.talletia.main.view.component.feed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.StatusDao;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.StatusData;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.activity.ZteDirectMessageActivity;
import com.talletia.main.view.activity.ZteFacebookDetailActivity;
import com.talletia.main.view.activity.ZteTwitterDetailActivity;
import com.talletia.main.view.activity.ZteWeiboDetailActivity;
import com.talletia.main.view.component.PullToRefreshListView;
import com.talletia.main.view.component.toolbar.UpdateHandler;
import com.talletia.main.view.component.toolbar.UpdateHandlerFactory;

import java.util.ArrayList;
import java.util.List;

public final class StatusListView implements AdapterView.OnItemClickListener, ResultCallback<Object> {
    /**
     * The same list object is handed to HappeningFeedLoader, so it is cleared and refilled in
     * place rather than replaced.
     */
    List<FeedColumn> listItems;
    /**
     * Shared with the adapter, so it is only cleared and refilled. It becomes null after destroy,
     * and the callbacks check for that.
     */
    private List<FeedItem> statusItems;
    
    private ContentViewHolder holder;

    /**
     * Created lazily by showList; it is null before the first load and after destroy.
     */
    HappeningFeedLoader listAdapter;
    private StatusListAdapter adapter;

    private String listType;
    Context context;
    private Activity hostActivity;

    /**
     * Set by onResult when the reason is 4 and read by onProgress(4).
     */
    private Boolean deleteResult;
    Fragment fragment;

    /**
     * Recreated from the row's account type on each tap of a comment row.
     */
    private UpdateHandler refreshHelper;
    private RelativeLayout statusLayout;

    public StatusListView(Activity activity, String listType, List<SourceProvider> sources, String uid) {
        this.listType = listType;

        context = activity;

        listItems = new ArrayList<FeedColumn>();
        List<FeedColumn> columns = buildItems(sources, uid);
        this.listItems.addAll(columns);

        statusItems = new ArrayList<FeedItem>(); 

        // Comment and message rows are built without avatars; all other lists show them. Views are
        // not inflated here; createView does that.
        if(listType.equals("comment_list") || listType.equals("message_list") ) {
            adapter = new StatusListAdapter(activity, statusItems, false);
        } else {
            adapter = new StatusListAdapter(activity, statusItems, true);
        }

        holder = new ContentViewHolder(this);
        holder.listHolder = new ListViewHolder(this);
    }

    /**
     * Each source becomes a column. A given uid applies to every column; without one, the
     * account's own user id is used, and sources with no account are dropped.
     */
    private static List<FeedColumn> buildItems(List<SourceProvider> sources, String uid) {
        List<FeedColumn> result = new ArrayList<FeedColumn>();
        for(SourceProvider source : sources) {
            FeedColumn column = new FeedColumn();
            column.service = source;
            // For example, with source A whose account has user id 7, source B with no account,
            // and a null uid, only A gets a column, with accountId 7. With a uid given, both A and
            // B get columns carrying that uid.
            if( uid != null ) {
                column.accountId = uid;
            } else {
                AccountEntry account = source.getAccount();
                if( account != null ) {
                    column.accountId = account.userId;
                } else {
                    continue;
                }
            }
            result.add(column);
        }

        return result;
    }

    /**
     * Starts a fresh load. It creates the loader or reuses it, empties the rows so that old ones
     * disappear immediately, shows the loading view and then calls refresh.
     */
    private void showList() {
        if(listAdapter == null) {
            listAdapter = new HappeningFeedLoader(listType, listItems, this);

        } else {
            // Passes the same columns list, so the loader sees any column changes made since it
            // was created.
            listAdapter.setSources(this.listItems);
        }
        
        statusItems.clear();
        adapter.notifyDataSetChanged();
        
        holder.listHolder.listView.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.emptyView.setVisibility(View.GONE);
        
        listAdapter.refresh();
    }

    /**
     * Chooses between three states: with no columns it shows the empty text, with no rows yet it
     * starts a load, and with rows already present it just redraws them through onProgress(0).
     */
    public void showContent() {
    	statusLayout.setVisibility(View.VISIBLE);
        if (listItems.isEmpty()) {
        	holder.listHolder.listView.setVisibility(View.GONE);
        	holder.loadingView.setVisibility(View.GONE);
        	holder.emptyView.setVisibility(View.VISIBLE);
            
        } else if(statusItems.isEmpty()) {
            showList();
            
        } else {
            onProgress(0);
        }
    }

    @Override
    public void onProgress(int what) {
        if(statusItems != null) {
            // 4 reports the outcome of a delete request
            if(what == 4) {
                int id = deleteResult.booleanValue() ? R.string.weibo_delete_succeed : R.string.weibo_delete_failed;
                Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
                if (deleteResult.booleanValue()) {
                    // A successful delete reloads the whole list from the sources.
                    this.showList();
                }
            } else {
                adapter.notifyDataSetChanged();
                holder.listHolder.listView.onRefreshComplete();
                holder.listHolder.loadingProgress.setVisibility(View.GONE);
                holder.listHolder.moreText.setVisibility(View.VISIBLE);
                holder.listHolder.listView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.GONE);

                // With no rows, the footer reads no data and the adapter is bound again.
                if (statusItems.size() == 0) {
                    holder.listHolder.moreText.setText(R.string.no_data);
                    holder.listHolder.listView.bindAdapter(adapter);
                } else {
                    holder.listHolder.moreText.setText(R.string.get_more_data);
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        hostActivity = activity;
    }
    
    public void setFragment(Fragment fg) {
        fragment = fg;
    }

    @Override
    public void onError(Exception ex, int reason) {
        if(context != null) {
            Toast.makeText(context, context.getString(R.string.getDataError), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(Object result, int reason) {
        if(statusItems != null){
        	if( reason == 4 ) {
        		this.deleteResult = (Boolean) result;
        	} else {
        		List ls = (List)result;
        		if(ls.isEmpty() && !statusItems.isEmpty()) {
        		} else {
        			statusItems.clear();
        			statusItems.addAll( (List<FeedItem>)result );
        		}
        	}
        }
    }

    /**
     * Drops rows whose name equals source. For each one, it removes that row's status from
     * whichever of the four cached lists hold it, then redraws the list.
     */
    public void removeStatus(String source) {
        StatusDao sdao = StatusDao.getInstance();

        for(int i = 0; i < statusItems.size(); i ++) {
            if(statusItems.get(i).getName().equals(source)) {
                // hasStatus is checked before each delete, so only lists that actually hold the
                // status are touched.
                if(sdao.hasStatus(statusItems.get(i).getSource(), source, "status_list")) {
                    sdao.deleteStatus(statusItems.get(i).getSource(), source, "status_list");
                }
                if(sdao.hasStatus(statusItems.get(i).getSource(), source, "comment_list")) {
                    sdao.deleteStatus(statusItems.get(i).getSource(), source, "comment_list");
                }
                if(sdao.hasStatus(statusItems.get(i).getSource(), source, "mention_list")) {
                    sdao.deleteStatus(statusItems.get(i).getSource(), source, "mention_list");
                }
                if(sdao.hasStatus(statusItems.get(i).getSource(), source, "message_list")) {
                    sdao.deleteStatus(statusItems.get(i).getSource(), source, "message_list");
                }
                statusItems.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the favorited flag on the first row whose name equals source: in each cached list
     * that holds it and on the row's Microblog payload. It does not redraw the list.
     */
    public void setFavorited(String source, boolean favorited) {
        StatusDao sdao = StatusDao.getInstance();

        for (FeedItem item : statusItems) {
            if (item.getName().equals(source)) {
                if (sdao.hasStatus(item.getSource(), source, "status_list")) {
                    sdao.setFavorited(item.getSource(), source, favorited, "status_list");
                }
                if (sdao.hasStatus(item.getSource(), source, "mention_list")) {
                    sdao.setFavorited(item.getSource(), source, favorited, "mention_list");
                }
                if (sdao.hasStatus(item.getSource(), source, "comment_list")) {
                    sdao.setFavorited(item.getSource(), source, favorited, "comment_list");
                }
                if (sdao.hasStatus(item.getSource(), source, "message_list")) {
                    sdao.setFavorited(item.getSource(), source, favorited, "message_list");
                }
                ((Microblog)item.getPayload()).favorited = favorited;
                break;
            }
        }
        
    }

    /**
     * Rebuilds the columns using each account's own id and empties the rows without starting a
     * load.
     */
    public void replaceItems(List<SourceProvider> sources) {
        List<FeedColumn> items = buildItems(sources, null);
        
        listItems.clear();
        listItems.addAll(items);

        statusItems.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * columId becomes the account id of every column. Because the rows were just cleared,
     * showContent starts a load whenever at least one column exists.
     */
    public void updateData(List<SourceProvider> sources, String columId) {
        System.out.println("updateData"+listItems.size());
        List<FeedColumn> items = buildItems(sources, columId);

        listItems.clear();
        listItems.addAll(items);

        statusItems.clear();
        adapter.notifyDataSetChanged();
        showContent();
    }

    /**
     * Inflates the layout and fills both holders. It wires a footer tap to paging, pull-to-refresh
     * to LoadMoreListener and row taps to onItemClick.
     */
    public View createView() {
        
        View rootView = LayoutInflater.from(context).inflate(R.layout.status_list, null);
        statusLayout = (RelativeLayout)rootView.findViewById(R.id.status_layout);
        
        holder.loadingView = (LinearLayout)rootView.findViewById(R.id.content_loading);
        holder.emptyView = (TextView) rootView.findViewById(R.id.empty);
        
        ListViewHolder lvHolder = holder.listHolder;
        
        lvHolder.layout = (RelativeLayout) rootView.findViewById(R.id.status_layout);
        lvHolder.footerView = LayoutInflater.from(context).inflate(R.layout.tab_happening_list_footer, null);
        lvHolder.loadingProgress = (LinearLayout)lvHolder.footerView.findViewById(R.id.loadingProgress);
        lvHolder.moreText = (TextView)lvHolder.footerView.findViewById(R.id.getMore);
        
        lvHolder.moreText.setOnClickListener(new MoreButtonListener(this,lvHolder.loadingProgress, lvHolder.moreText));
        
        lvHolder.listView = (PullToRefreshListView) lvHolder.layout.findViewById(R.id.blogList);
        // The footer is added to the list before the adapter is bound.
        lvHolder.listView.addFooterView(lvHolder.footerView);
        lvHolder.listView.setFooterDividersEnabled(true);
        
        lvHolder.listView.setOnRefreshListener(new LoadMoreListener(this));
        lvHolder.listView.setOnItemClickListener(this);
        lvHolder.listView.bindAdapter(adapter);

        return rootView;
    }
    
    /**
     * Rebuilds the columns like replaceItems but keeps the current rows, so showContent redraws
     * them if any exist and starts a load if none do.
     */
    public void updateView(List<SourceProvider> sources) {
System.out.println("updateView:"+listItems.size() + ", all:"+ sources);
        List<FeedColumn> items = buildItems(sources, null);
        
        listItems.clear();
        listItems.addAll(items);

        adapter.notifyDataSetChanged();
        showContent();
    }

    /**
     * The listeners and adapter are detached from the list view before holder is dropped.
     * adapter.clearItems then empties the list that statusItems used to reference. Afterwards the
     * callbacks see null statusItems and return early.
     */
    public void destroy() {
        if(listAdapter != null)
            listAdapter.release();
        listAdapter = null;

        fragment = null;
        context = null;
        hostActivity = null;
        statusItems = null;
        holder.listHolder.listView.setOnItemClickListener(null);
        holder.listHolder.listView.bindAdapter((android.widget.BaseAdapter)null);
        holder.listHolder.listView = null;
        holder = null;

        adapter.clearItems();
        adapter = null;
        
        this.listItems.clear();
    }

    public List<FeedItem> getStatusItems() {
        return statusItems;
    }

    /**
     * Jumps to the first row and starts a pull-to-refresh, as if the user had pulled.
     */
    public void scrollToTop() {
        holder.listHolder.listView.setSelection(0);
        holder.listHolder.listView.startRefresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(! statusItems.isEmpty() ) {
            
            // StatusListAdapter tags each row with its item's source; views without a tag are
            // ignored.
            Object source = view.getTag();
            
            if (source == null) {
                return;
            }
            
            // Message rows are read as SinaFeedItem whatever the tag says, and the tag is passed
            // on as the account type.
            if(listType.equals("message_list")) {
                Microblog message = null;
                message = ((SinaFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                String accountType = (String)source;
                Intent intent = new Intent(context, ZteDirectMessageActivity.class);
                intent.putExtra("userId", message.latestComment.id);
                intent.putExtra("userName", message.latestComment.name);
                intent.putExtra("accountType", (String) accountType);
                context.startActivity(intent);
            } else if(listType.equals("comment_list")) {
            	// Comment rows open an options menu through a handler made for the row's account
            	// type. If creating the handler throws, only the stack trace is printed.
            	String accountType = (String)source;
                try {
					refreshHelper = UpdateHandlerFactory.createHandler(accountType);
				} catch (Exception e) {
					e.printStackTrace();
				}
                Microblog m = new Microblog();

                if ( accountType.equals("sina") ) {
                    m = ((SinaFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                } else if (accountType.equals("qweibo")) {
                    m = ((QweiboFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                }

                Bundle dataBundle = new Bundle();
                // uid takes the poster's id first, then the topic, and otherwise stays empty. For
                // example, uid 42 with text hi gives the comment || @42: hi.
                String uidValue = "";
                if(m.latestComment != null) {
                    uidValue = m.latestComment.id;
                } else if(m.topic != null) {
                    uidValue = m.topic;
                }
                dataBundle.putString("uid", uidValue);
                dataBundle.putString("comment", "|| @" + uidValue + ": " + m.text);
                // The bundle maps retweetedPost's author and verified to id and favorited, and the
                // item's own author and verified to cid and comment_favorited. showOptions needs a
                // fragment set through setFragment.
                dataBundle.putString("id", m.retweetedPost.author);
                dataBundle.putBoolean("favorited", m.retweetedPost.verified);
                dataBundle.putString("cid", m.author);
                dataBundle.putBoolean("comment_favorited", m.verified);
                refreshHelper.showOptions(fragment.getActivity(), dataBundle, this, fragment, true, m.retweetedPost);
            } else {
                // Other lists open a detail screen chosen by the tag. Facebook rows also store
                // their comments and imageUrls on the application object as facebookLikes and
                // actions.
                Microblog item = new Microblog();
                Intent intent = new Intent();
                if (source.equals("sina")){
                    item = ((SinaFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                    intent = new Intent(context, ZteWeiboDetailActivity.class);
                } else if (source.equals("qweibo")) {
                    item = ((QweiboFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                    intent = new Intent(context, ZteWeiboDetailActivity.class);
                } else if ( source.equals("facebook") ) {
                    item = ((FacebookFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                    intent = new Intent(context, ZteFacebookDetailActivity.class);
                    ZteApp.getInstance().facebookLikes = item.comments;
                    ZteApp.getInstance().actions = item.imageUrls;
                } else if( source.equals("twitter") ) {
                    item = ((TwitterFeedItem)((Adapter)parent.getAdapter()).getItem(position)).getData();
                    intent = new Intent(context, ZteTwitterDetailActivity.class);
                }
                intent.putExtra("weiboinfo", new StatusData(item));
                intent.putExtra("accountType", source.toString());
                // Starting through the fragment or the host activity with request code 1 lets that
                // component receive the detail screen's result. Without either, the context starts
                // the screen without asking for a result.
                if(fragment != null) {
                    fragment.startActivityForResult(intent, 1);
                } else if(hostActivity != null){
                    hostActivity.startActivityForResult(intent, 1);
                } else
                    context.startActivity(intent);
            }
            
        }
    }
    
}
