/*
 * Turns vertical drags on a ListView into a pull-down refresh and a load-more trigger. A drag at
 * the top grows the header content's height by the finger travel divided by 1.8. On release, a
 * header taller than its layout height enters refreshing and calls onRefresh; a shorter one
 * collapses. Load-more starts from a footer tap, from a release after an upward move at the
 * bottom, or when a scroll comes to rest at the bottom, and fires once until stopLoadMore. The
 * owner ends each state with stopRefresh or stopLoadMore, which clear the mRefreshing and mLoading
 * flags that every path checks.
 */
package com.learn.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnotec.xuema.R;

/**
 * ListView with pull-down-to-refresh (header row at position 0) and load-more (footer row).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called from touch, click and scroll handling; each call starts a state that the listener
     * ends with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;

    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    /**
     * Layout height of the header content from XML. Pulling past it arms a refresh, and a running
     * refresh holds the header at this height.
     */
    private int mHeaderHeight;
    /**
     * Current height of the header content in pixels, never negative; 0 means collapsed.
     */
    private int mHeaderVisible;

    private View mFooterView;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;

    private boolean mEnableRefresh = true;
    /**
     * Whether the footer is attached; setPullLoadEnable keeps it in step with addFooterView and
     * removeFooterView.
     */
    private boolean mEnableLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Set by any non-idle scroll state, so only a scroll that actually moved and then came to rest
     * can start load-more.
     */
    private boolean mScrolled;
    /**
     * Armed when the last move was upward with the last row visible; read on release.
     */
    private boolean mFooterReady;
    /**
     * -1 means no drag is in progress. ACTION_MOVE then seeds it, so a move that arrives without a
     * DOWN gives dy 0.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // Must be read before the next line sets the height to zero.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        mHeaderContent.getLayoutParams().height = 0; // a list row of height 0 would be measured at full height
        // Added as not selectable, so the header row is not a selectable item.
        addHeaderView(mHeaderView, null, false);

        mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Tapping the footer is one of the three load-more triggers; startLoadMore ignores it
        // while loading or while load-more is disabled.
        mFooterView.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling, which the scroll-to-bottom trigger in
        // onScrollStateChanged needs.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnableRefresh = enable;
        if (!enable) {
            // Disabling refresh collapses any open header.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // Acts only on a real change, so the footer is never added twice. It starts in its normal
        // look, not ready.
        if (enable && !mEnableLoad) {
            addFooterView(mFooterView, null, false);
            setFooterState(false);
        } else if (!enable && mEnableLoad) {
            removeFooterView(mFooterView);
        }
        mEnableLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        // Acts only while a refresh runs, so extra calls do nothing.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(false);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    /**
     * Clamps to 0, applies the height, then updates the hint. While refreshing, the spinner shows.
     * Otherwise the arrow turns 180 degrees and the hint reads ready once the height exceeds
     * mHeaderHeight: with mHeaderHeight 60, a height of 61 reads ready and 60 does not.
     */
    private void setHeaderHeight(int height) {
        mHeaderVisible = Math.max(height, 0);
        mHeaderContent.getLayoutParams().height = mHeaderVisible;
        mHeaderContent.requestLayout();
        if (mRefreshing) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            boolean ready = mHeaderVisible > mHeaderHeight;
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setRotation(ready ? 180 : 0);
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    private void setFooterState(boolean ready) {
        mFooterReady = ready;
        // The ready flag is still stored while loading, but the loading look takes priority.
        if (mLoading) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        if (mEnableLoad && !mLoading) {
            // mLoading is set before the callback, so a second trigger during onLoadMore is
            // ignored.
            mLoading = true;
            setFooterState(false);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    private boolean atBottom() {
        // The count includes the header and footer rows. This is also true when every row fits on
        // screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            // Raw screen Y is used, so the list moving under the finger does not change the delta.
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Pulls only while the first row is visible and either the header is already open or
            // the finger moves down; moving up with the header open shrinks it.
            if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || dy > 0)) {
                // Damped pull: a 90 px drag adds 50 px of header.
                setHeaderHeight(mHeaderVisible + (int) (dy / 1.8f));
                // Keeps the list pinned to the top while the header grows. Returning true skips
                // ListView's own scrolling for this move.
                setSelection(0);
                return true;
            }
            if (mEnableLoad && !mLoading && dy != 0) {
                // Ready only for an upward move with the last row visible; any other non-zero move
                // clears it.
                setFooterState(atBottom() && dy < 0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            // The footer is checked only when the header did not handle the release.
            if (mEnableRefresh && !mRefreshing && mHeaderVisible > 0) {
                if (mHeaderVisible > mHeaderHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
            } else if (mFooterReady) {
                startLoadMore();
            }
            break;
        }
        // Releases and other events still reach ListView, so flings and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state marks a scroll; the later IDLE then checks for the bottom.
        if (scrollState != SCROLL_STATE_IDLE) {
            mScrolled = true;
        } else if (mScrolled) {
            mScrolled = false;
            if (atBottom()) {
                startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
