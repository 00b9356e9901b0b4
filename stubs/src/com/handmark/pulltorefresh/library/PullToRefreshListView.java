// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView: a ListView whose loading
// rows are its first header and last footer (so item positions start at 1). Reaching the end of
// the list by scrolling starts a pull-up refresh when the mode allows it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        final ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int items = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                if (mState != SCROLL_STATE_IDLE && items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onReachedEnd();
                }
            }
        });
        return listView;
    }

    @Override
    protected void addViews(ListView listView, View header, View footer) {
        FrameLayout headerFrame = new FrameLayout(getContext());
        headerFrame.addView(header);
        listView.addHeaderView(headerFrame, null, false);
        FrameLayout footerFrame = new FrameLayout(getContext());
        footerFrame.addView(footer);
        listView.addFooterView(footerFrame, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The hidden loading row (position 0) has no height, so the list is at its start when
        // position 0 or 1 is the first shown and is not scrolled up.
        ListView listView = getRefreshableView();
        return listView.getFirstVisiblePosition() <= 1
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected void showLoading(View loadingRow) {
        super.showLoading(loadingRow);
        ListView listView = getRefreshableView();
        listView.setSelection(loadingRow == mHeaderLoading ? 0 : listView.getCount() - 1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
