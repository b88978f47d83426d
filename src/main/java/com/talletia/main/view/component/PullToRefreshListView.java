package com.talletia.main.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.hub.R;

/**
 * ListView with a header row that is pulled down from the top of the list to refresh it. Pulling
 * the header fully into view and letting go (or calling startRefresh) shows it as refreshing and
 * calls the listener; onRefreshComplete hides it again. The header is row 0 of the list.
 */
public class PullToRefreshListView extends ListView {

    private static final int IDLE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private View header;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    private int state = IDLE;
    /**
     * -1 means no pull start is recorded. A pull starts only while row 0 (the header) is at the
     * top.
     */
    private float downY = -1;
    private SimpleCallback onRefreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        // Measured unconstrained to get the header's natural height before any layout. Hiding and
        // pulling are done with a top padding based on it.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        // Added unselectable and without data. The header takes position 0, so adapter rows start
        // at position 1.
        addHeaderView(header, null, false);
        // Starts hidden: a top padding of -headerHeight moves the header out of view.
        setState(IDLE, 0);
    }

    public final void setOnRefreshListener(SimpleCallback listener) {
        this.onRefreshListener = listener;
    }

    /** Sets the adapter below the header row; null clears it. */
    public final void bindAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    /** Shows the header as refreshing and calls the refresh listener. */
    public final void startRefresh() {
        if (state != REFRESHING) {
            // Does nothing while already refreshing, so the listener is called once per refresh.
            setState(REFRESHING, 0);
            if (onRefreshListener != null) {
                onRefreshListener.onComplete();
            }
        }
    }

    /** Hides the header once the refresh has finished. */
    public final void onRefreshComplete() {
        setState(IDLE, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches are not tracked until onRefreshComplete.
        if (state != REFRESHING) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press away from the top starts no pull. A move that reaches the top starts one
                // there instead.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // The header follows half the finger's travel.
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    if (pulled > 0) {
                        setState(pulled >= headerHeight ? RELEASE : PULL, pulled);
                    } else if (state != IDLE) {
                        setState(IDLE, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Only a lift in RELEASE refreshes. A lift or cancel in PULL hides the header.
                if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (state == PULL) {
                    setState(IDLE, 0);
                }
                break;
            default:
                break;
            }
        }
        // Always passed on, so the list keeps scrolling normally during a pull.
        return super.onTouchEvent(ev);
    }

    /** Shows the header for the state: hidden when idle, pulled partly into view, or in full. */
    private void setState(int newState, int pulled) {
        state = newState;
        int top;
        if (newState == IDLE) {
            top = -headerHeight;
            headerText.setText(R.string.pull_to_refresh_pull);
        } else if (newState == PULL || newState == RELEASE) {
            // For example, with an 80 px header, a 30 px pull gives -50, showing 30 px of it. A
            // pull past the height gives a positive padding that stretches the header.
            top = pulled - headerHeight;
            headerText.setText(newState == RELEASE ? R.string.pull_to_refresh_release
                    : R.string.pull_to_refresh_pull);
        } else {
            top = 0;
            headerText.setText(R.string.pull_to_refresh_refreshing);
        }
        headerProgress.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }
}
