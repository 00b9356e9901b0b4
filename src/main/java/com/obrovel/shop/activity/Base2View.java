/*
 * Gives a view (not an activity) a shared frame of swipe-refresh content, loading and error areas,
 * plus hooks that subclasses fill in. onCreate stores the context and calls initialize() before
 * inflating base_view. It then sets up pull-to-refresh, binds the frame's views and calls
 * loadLayout() and requestData(). The canRefresh flag is a single gate shared by pull-refresh and
 * list load-more, so only one of them can start at a time. Each listener here calls stopLoading(),
 * which clears the spinners and opens the gate again.
 */
package com.obrovel.shop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.net.ROResp;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.MyOnClickListener;
import com.ixmenix.utils.SysUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.JiajiaApplication;
import com.obrovel.shop.R;
import com.obrovel.shop.ui.NewErrorLayout;
import com.obrovel.shop.ui.NewLoadingLayout;
import com.obrovel.shop.ui.XListView;

public abstract class Base2View implements View.OnClickListener {
	public JiajiaApplication myApp;
	protected NewErrorLayout error_layout;
	public View view;
	public Context context;
	protected ProgressDialog progressDialog;
	protected LayoutInflater inflater;
	protected NewLoadingLayout loading_layout;
	protected SwipeRefreshLayout content_layout;
	@Override
	public void onClick(View v) {
		// Clicks that SysUtils.isClick(500) rejects are dropped and never reach onClickListener.
		if (!SysUtils.isClick(500))
			return;
		onClickListener(v);
	}

	protected abstract void initialize();

	protected abstract void loadLayout();

	protected abstract void onClickListener(View v);

	protected abstract void requestData();

	public abstract void onPullRefresh();

	public abstract void onListViewLoadMore();

	/**
	 * Pull-refresh and load-more set this to false when they start, and only stopLoading() sets it
	 * back to true. A second trigger before the response arrives is ignored.
	 */
	protected boolean canRefresh = true;
	/**
	 * This is read in onCreate right after initialize(), so a subclass must set it inside
	 * initialize(). Setting it later has no effect on the refresh setup, only on ListViewOnScroll.
	 */
	protected boolean canPullRefresh = false;
	protected void onCreate(Context _context) {
		context = _context;
		myApp = (JiajiaApplication) context.getApplicationContext();
		// initialize() runs before the layout is inflated, so view, content_layout, loading_layout
		// and error_layout are still unset inside it.
		initialize();
		view = View.inflate(context, R.layout.base_view, null);
		content_layout = (SwipeRefreshLayout) view.findViewById(R.id.base_view_content);
		if(canPullRefresh){
			content_layout.setEnabled(true);
			content_layout.setColorSchemeColors(0xff33c298);
			content_layout.setSize(SwipeRefreshLayout.LARGE);
			content_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if(canRefresh){
						canRefresh = false;
						onPullRefresh();
					}else{
						// A request is already running, so the spinner the gesture started is
						// turned off without a new request.
						content_layout.setRefreshing(false);
					}
				}
			});
		}else{
			content_layout.setEnabled(false);
		}
		loading_layout = (NewLoadingLayout) view.findViewById(R.id.base_view_loading);
		error_layout = (NewErrorLayout) view.findViewById(R.id.base_view_error);
		inflater = LayoutInflater.from(context);
		// Exceptions are printed and swallowed. If loadLayout() throws, requestData() is skipped.
		try {
			loadLayout();
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On failure this shows the full error page, whose button hides the page and calls
	 * requestData() again.
	 */
	public Response.ErrorListener retryErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			stopLoading();
			// 显示错误页面
			error_layout.setVisibility(View.VISIBLE);
			error_layout.mErrorImg.setVisibility(View.VISIBLE);
			error_layout.mErrorMsg.setVisibility(View.VISIBLE);
			error_layout.mErrorBtn.setVisibility(View.VISIBLE);
			error_layout.mErrorBtn.setOnClickListener(new MyOnClickListener() {
				@Override
				protected void myOnClick(View v) {
					error_layout.setVisibility(View.GONE);
					requestData();
				}
			});
			// 错误原因
			LogUtils.d("volley error--->" + error.getMessage());
		}
	};

	/**
	 * Shows a toast only and leaves the content on screen.
	 */
	public Response.ErrorListener tipErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			stopLoading();
			// 简单提示
			ToastBox.showBottom(context, "加载失败，请检查网络连接");
			LogUtils.d("volley error--->" + error.getMessage());
		}
	};

	protected void stopLoading() {
		canRefresh = true;
		loading_layout.stopLoading();
		content_layout.setRefreshing(false);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * The response is cast to ROResp outside the try, so T must be an ROResp type. Code 0 runs
	 * process(); any other code shows r.msg as a toast.
	 */
	public abstract class SuccListener<T> implements Response.Listener<T> {
		private String succMsg = null;

		public SuccListener(String succMsg) {
			this.succMsg = succMsg;
		}

		protected abstract void process(T response);

		@Override
		public void onResponse(T response) {
			stopLoading();
			if(response == null){
				ToastBox.showBottom(context,"数据请求失败");
			}else{
				ROResp r = (ROResp)response;
				if(r.code == 0){
					// An exception in process() shows a failure toast, and succMsg is shown only when
					// process() completes.
					try {
						process(response);
						if (!TextUtils.isEmpty(succMsg))
							ToastBox.showBottom(context, succMsg);
					} catch (Exception e) {
						e.printStackTrace();
						ToastBox.showBottom(context,"数据请求失败");
					}
				}else{
					if (r.code == 602) {
					}
					ToastBox.showBottom(context, r.msg);
				}
			}
		}
	}
	/**
	 * Load-more uses the same canRefresh gate as pull-refresh, so a load-more during a pull
	 * refresh is stopped at once.
	 */
	public class ListViewOnLoadMore implements XListView.IXListViewListener{
		private XListView listview;
		public ListViewOnLoadMore(XListView _listview){
			listview = _listview;
		}
		@Override
		public void onRefresh() {
		}
		@Override
		public void onLoadMore() {
			if(canRefresh){
				canRefresh = false;
				onListViewLoadMore();
			}else{
				listview.stopLoadMore();;
			}
		}
	}

	public class ListViewOnScroll implements AbsListView.OnScrollListener{
		private XListView listview;
		public ListViewOnScroll(XListView _listview){
			listview = _listview;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Swipe-refresh is enabled only when the list is at its very top. For example, with
			// the first item scrolled 10px up, getTop() is -10 and refresh stays disabled, so the
			// swipe scrolls the list instead.
			if(canPullRefresh){
				if(firstVisibleItem==0){
					//获取第一个item所在的View，即也getTop()为这个View的top
					View firstVisibleItemView=listview.getChildAt(0);
					if(firstVisibleItemView!=null&&firstVisibleItemView.getTop()==0){
						content_layout.setEnabled(true);
					}else{
						content_layout.setEnabled(false);
					}
				}else{
					content_layout.setEnabled(false);
				}
			}
		}
	}
}
