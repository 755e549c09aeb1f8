// Stand-in for the Android-PullToRefresh library (not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The ListView takes the attributes given to this view (its id is
 * android.R.id.list). The refresh indicators are its header and footer views, so the first row of
 * the adapter is list position 1. An empty view set on the ListView is shown inside this view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addIndicators(ListView refreshableView, View header, View footer) {
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView.addHeaderView(header, null, false);
        refreshableView.addFooterView(footer, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        return first == null || first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getVisibility() != View.VISIBLE) {
            return true;
        }
        // the last row, not the footer: a footer of height 0 is left out when the rows end at the bottom
        int lastIndex = adapter.getCount() - 1 - listView.getFooterViewsCount();
        if (listView.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = listView.getChildAt(lastIndex - listView.getFirstVisiblePosition());
        return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    /**
     * Puts an empty view that has no parent into this view, over the list.
     */
    private class InternalListView extends ListView {
        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // An empty view that already has a parent stays where it is, while the library removes
            // it from that parent and moves it into its own frame.
            if (emptyView != null && emptyView.getParent() == null) {
                addViewToWrapper(emptyView);
            }
            super.setEmptyView(emptyView);
        }
    }
}
