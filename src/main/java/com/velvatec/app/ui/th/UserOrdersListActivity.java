/*
 * Shows the logged-in user's orders in a pull-to-refresh list. onCreate wires up the header and
 * the list, creates a main-thread handler, and then starts a first load. loadLvOrdersData fetches
 * orders on a background thread and posts either the UserOrders or the AppException to that
 * handler. The handler replaces the whole list contents and ends the refresh state.
 * Pull-to-refresh, or reaching the footer while the list's tag reads 1, calls the loader again,
 * and tapping a row opens the detail screen with that order's id.
 */
package com.velvatec.app.ui.th;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.adapter.ListViewUserOrdersAdapter;
import com.velvatec.app.bean.th.UserOrder;
import com.velvatec.app.bean.th.UserOrders;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;
import com.velvatec.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单列表
 */
public class UserOrdersListActivity extends BaseActivity {
	
	private AppContext appContext;
	private ImageView mBack;
	private ImageView mRefresh;
	/**
	 * 刷新头部的圆圈
	 */
	private ProgressBar mHeadProgress;
	
	private PullToRefreshListView lvOrders;
	private ListViewUserOrdersAdapter lvOrdersAdapter;
	/**
	 * Handed to the adapter in initOrdersListView; the handler clears and refills this same
	 * object, then notifies the adapter.
	 */
	private List<UserOrder> lvOrdersData = new ArrayList<UserOrder>();
	private Handler lvOrdersHandler;
	private View lvOrders_footer;
	private TextView lvOrders_foot_more;
	private ProgressBar lvOrders_foot_progress;
	private int curOrdersPageIndex = 1;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userorders_list);
		
		appContext = (AppContext) getApplication();
		
		initHeaderView();
		initOrdersListView();
		
		// Created on the main thread, so handleMessage runs there and the list and views are only
		// touched on the UI thread. A failed load arrives with what = -1 and shows its error.
		lvOrdersHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					// listview数据处理
					lvOrders_foot_more.setText(R.string.load_full);
					lvOrders_foot_progress.setVisibility(View.GONE);
					UserOrders orders = (UserOrders)msg.obj;
					// 用新数据替换原有数据
					lvOrdersData.clear();// 先清除原有数据
					lvOrdersData.addAll(orders.getOrders());
					lvOrdersAdapter.notifyDataSetChanged();
					
					// Hidden in both branches so the header spinner that loadLvOrdersData made
					// visible never stays up.
					mHeadProgress.setVisibility(ProgressBar.GONE);
					lvOrders.onRefreshComplete();
				} else {
					mHeadProgress.setVisibility(ProgressBar.GONE);
					lvOrders.onRefreshComplete();
					((AppException) msg.obj).makeToast(UserOrdersListActivity.this);
				}
			}
		};
		
		// Action 2 is the value pull-to-refresh sends, and scroll-to-end sends 3; it only travels
		// as arg1, and the handler does not branch on it.
		this.loadLvOrdersData(lvOrdersHandler, 2);
	}
	
	/**
	 * 头部按钮展示
	 */
	private void initHeaderView() {
		mBack = (ImageView) findViewById(R.id.userorders_back);
		mRefresh = (ImageView) findViewById(R.id.userorders_refresh);
		mHeadProgress = (ProgressBar) findViewById(R.id.userorders_head_progress);
		
		mBack.setOnClickListener(UIHelper.finish(this));//返回上一页
	}
	
	/**
	 * 获取订单列表
	 * @param action
	 */
	private void loadLvOrdersData(final Handler handler, final int action) {

		// Runs on the UI thread before the worker starts, so the spinner shows at once.
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		
		new Thread() {
			public void run() {
				// A new Message has what 0, so a successful load passes the handler's what >= 0
				// test; only the catch sets -1.
				Message msg = new Message();
				
				try {
					String username = appContext.getLoginUserName();
					UserOrders list = appContext.getUserOrders(username);
					
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//刷新还是滚动
				msg.arg2 = 8;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 初始化分页列表
	 */
	private void initOrdersListView() {
		lvOrdersAdapter = new ListViewUserOrdersAdapter(this, lvOrdersData, R.layout.userorders_adapter_item);
		lvOrders_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvOrders_foot_more = (TextView) lvOrders_footer.findViewById(R.id.listview_foot_more);
		lvOrders_foot_progress = (ProgressBar) lvOrders_footer.findViewById(R.id.listview_foot_progress);
				
		lvOrders = (PullToRefreshListView) findViewById(R.id.userorders_list);
		lvOrders.addFooterView(lvOrders_footer);// 添加底部视图 必须在setAdapter前
		lvOrders.setAdapter(lvOrdersAdapter);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvOrders_footer) return;
				
				UserOrder order = null;
				// Rows that are plain TextViews carry the order in their tag; otherwise it is read
				// from the see-detail button's tag, and a row with neither is ignored below.
				if (view instanceof TextView) {
					order = (UserOrder)view.getTag();
				} else {
					Button seeDetail = (Button)view.findViewById(R.id.userorders_see_detail);
					if (seeDetail != null) {
						order = (UserOrder)seeDetail.getTag();
					}
				}
				if (order == null) return;
				
				Intent intent = new Intent( 
				                    UserOrdersListActivity.this, 
				                    UserOrderDetailActivity.class);
				intent.putExtra("orderid", order.getId());
				startActivity(intent);
			}
		});
		
		lvOrders.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh list keeps tracking scroll state for its
				// header.
				lvOrders.onScrollStateChanged(view, scrollState);
				
				// 数据为空--不用继续下面代码了
				if(lvOrdersData.isEmpty()) return;
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer is the last item, so it being at the last visible position means
					// the end was reached; if the position lookup throws, it counts as not at the
					// end.
					if(view.getPositionForView(lvOrders_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvOrders.getTag());
				// Example: with tag 1 and the footer visible, this sets tag 2, shows the loading
				// footer and starts a load with action 3; while the tag stays 2, further scroll
				// stops start nothing.
				if(scrollEnd && lvDataState == 1){
					lvOrders.setTag(2);
					lvOrders_foot_more.setText(R.string.load_ing);
					lvOrders_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					curOrdersPageIndex += 1;
					loadLvOrdersData(lvOrdersHandler, 3);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvOrders.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	
		lvOrders.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvOrdersData(lvOrdersHandler, 2);
			}
		});
	}
	
}
