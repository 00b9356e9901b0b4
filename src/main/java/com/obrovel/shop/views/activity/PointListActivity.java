/*
 * Lists the user's point changes beneath a summary of current points, a tip and the accumulated
 * total. BaseListViewActivity drives loading through the overridden hooks. pullToRefreshListView
 * fetches the point data, passes its list to the base listener and fills the summary texts from
 * the same response.
 */
package com.obrovel.shop.views.activity;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.models.home.PointInfo;
import com.obrovel.shop.views.activity.base.BaseListViewActivity;
import com.obrovel.shop.views.adapter.PointListAdapter;

import java.util.List;

public class PointListActivity extends BaseListViewActivity {

    private TextView mPointTextView;
    private TextView mPointDescTextView;
    private TextView totalGrade;

    @Override

    public View onCreateView() {
        View view = View.inflate(this, R.layout.activity_point, null);
        return view;
    }

    @Override
    protected void init() {
        // super.init runs first, and the summary views are then looked up so that
        // pullToRefreshListView can fill them.
        super.init();
        mPointTextView = (TextView) findViewById(R.id.tv_point);
        mPointDescTextView = (TextView) findViewById(R.id.tv_point_desc);
        totalGrade = (TextView) findViewById(R.id.tv_point_total_grade);
        setBasicTitle("积分明细");
    }

    @Override
    protected void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new PointListAdapter(this, mData);
    }

    @Override
    protected PullToRefreshBase.Mode refreshMode() {
        // Pull gestures are disabled, so neither a pull-down refresh nor a pull-up for the next
        // page starts a load.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected void pullToRefreshListView(int page, final Response.Listener<List> listener, Response.ErrorListener errorListener) {
        // The page argument is not passed on; the request receives only the context and the two
        // listeners.
        ProfileApi.getPointModifyList(this,
                new Response.Listener<PointInfo>() {

                    @Override
                    public void onResponse(PointInfo response) {
                        // The list goes to the base listener first, then the header texts are set,
                        // with the total shown after the fixed prefix for accumulated points.
                        listener.onResponse(response.list);
                        mPointTextView.setText(response.credit_num);
                        mPointDescTextView.setText(response.credit_tip);
                        totalGrade.setText("累计积分" + response.credit_award_total);
                    }
                }, errorListener);
    }

}
