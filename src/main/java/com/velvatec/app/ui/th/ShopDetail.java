/*
 * Shows one shop's name, description, like and favorite counts from the intent extras, then loads
 * the shop's products in categories on a worker thread and draws one grid per category. The like
 * and favor icons each send a toggle request on a worker thread, and a Handler made for that tap
 * updates the icon, count and status string on the main thread. A search filters the last loaded
 * list by item title on a worker thread and posts its result to the same mHandler that draws a
 * load, so both paths share one rendering step. onCreate must run initView before initData,
 * because the first load uses the header views and posts to the mHandler that initData creates.
 */
package com.velvatec.app.ui.th;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.adapter.ShopDetailInfoAdapter;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.bean.th.ShopDetailInfo;
import com.velvatec.app.bean.th.ShopDetailInfoList;
import com.velvatec.app.bean.th.ShopItem;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;
import com.velvatec.app.widget.MyGridView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/***
 * 商店详情
 * 
 */
public class ShopDetail extends BaseActivity {

	/**
	 * Last list fetched by loadShopDetail and written from its worker thread. A search reads it
	 * but never replaces it, so each search filters the full loaded list, not an earlier search
	 * result.
	 */
	private ShopDetailInfoList shopInfoList;
	/**
	 * Categories now drawn, set by mHandler from either a load result or a search result.
	 */
	private ArrayList<ShopDetailInfo> detailInfo;
	private ArrayList<ShopItem> itemData = new ArrayList<ShopItem>();
	private ShopDetailInfoAdapter adapter;
	private AppContext appContext;
	private MyGridView gridView;

	private String shopId;
	private String shopName;
	private String shopDesc;
	/**
	 * Holds "true" or "false". initView sets it from the extras, and the click handler flips it
	 * only after an "ok" reply.
	 */
	private String likeStatus;
	/**
	 * Count as plain digits without the suffix; each toggle rewrites it, so the next change starts
	 * from the shown number.
	 */
	private String like_count;

	private String favorStatus;
	private String favor_count;

	/**
	 * Raw "like" and "favor" extras, where only the exact string "true" counts as set, so null,
	 * "1" or "TRUE" all start unset.
	 */
	private String likeStr;
	private String favorStr;

	// 商店名
	private TextView mShopName;
	// 商店描述
	private TextView mShopDesc;
	// 点赞
	private ImageView like;
	// 收藏
	private ImageView favor;
	// 点赞数量
	private TextView likeTx;
	// 收藏数量
	private TextView favorTx;

	// 搜索按钮
	private Button mSearchBtn;
	// 搜索内容
	private EditText mSearchEditer;
	// 搜索时钟
	private ProgressBar mSearchProgressbar;

	// 头部后退按钮
	private ImageView mBack;
	// 头部刷新按钮
	private ImageView mRefresh;
	// 头部刷新时钟
	private ProgressBar mProgressbar;

	private ProgressDialog mProgress;
	private Handler mHandler;

	/**
	 * Codes for headButtonSwitch only. Loader messages use their own what values: 1 for data, 0
	 * for empty, -1 for an error.
	 */
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;

	private LinearLayout grid_container_views;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_detail);

		appContext = (AppContext) this.getApplication();
		// All extras are read as strings before initView puts the name, description and counts on
		// screen.
		shopId = getIntent().getStringExtra("shop_id");
		shopName = getIntent().getStringExtra("name");
		shopDesc = getIntent().getStringExtra("desc");
		likeStr = getIntent().getStringExtra("like");
		like_count = getIntent().getStringExtra("like_count");

		favorStr = getIntent().getStringExtra("favor");
		favor_count = getIntent().getStringExtra("favor_count");
		initView();
		initData();
	}

	/**
	 * DATA_LOAD_ING shows the header spinner and hides refresh, DATA_LOAD_COMPLETE does the
	 * reverse, and any other value changes nothing.
	 */
	private void headButtonSwitch(int type, int isBackVisible) {
		switch (type) {
		case DATA_LOAD_ING:
			mProgressbar.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.GONE);
			break;
		case DATA_LOAD_COMPLETE:
			mProgressbar.setVisibility(View.GONE);
			mRefresh.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initView() {

		mShopName = (TextView) findViewById(R.id.shop_name);
		mShopDesc = (TextView) findViewById(R.id.shop_desc);
		mShopName.setText(shopName);
		mShopDesc.setText(shopDesc);
		// 点赞
		like = (ImageView) findViewById(R.id.like);
		// 收藏
		favor = (ImageView) findViewById(R.id.favor);

		likeTx = (TextView) findViewById(R.id.like_tv);
		favorTx = (TextView) findViewById(R.id.favor_tv);

		like.setOnClickListener(likeClickListener);
		favor.setOnClickListener(favorClickListener);

		likeTx.setText(like_count + "赞");
		favorTx.setText(favor_count + "收藏");

			// For "true" the filled icon is set; otherwise the icon stays as the layout defines
			// it.
			if ("true".equals(likeStr)) {
				likeStatus = "true";
				like.setImageResource(R.drawable.zan_yes);
			} else {
				likeStatus = "false";
			}

			if ("true".equals(favorStr)) {
				favorStatus = "true";
				favor.setImageResource(R.drawable.favor_yes);
			} else {
				favorStatus = "false";
			}

		// 初始化搜索框
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchEditer = (EditText) findViewById(R.id.search_editer);
		mSearchProgressbar = (ProgressBar) findViewById(R.id.search_progress);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditer.clearFocus();

				// The typed text is matched as a case-sensitive substring of item titles, and the
				// result is drawn by mHandler like a load.
				String curSearchContent = mSearchEditer.getText().toString();
				loadLvSearchData(curSearchContent, mHandler);
			}

		});
		// 初始化头部视图
		mBack = (ImageView) this.findViewById(R.id.shop_detail_back);
		mRefresh = (ImageView) this.findViewById(R.id.shop_detail_refresh);
		mProgressbar = (ProgressBar) this
				.findViewById(R.id.shop_detail_head_progress);

		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);

		grid_container_views = (LinearLayout) this
				.findViewById(R.id.grid_container_views);
	}

	/**
	 * 刷新监听函数
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Reuses mHandler, so fresh data rebuilds every grid and any search filter on screen
			// is dropped.
			loadShopDetail(shopId, mHandler, true);
		}
	};

	/**
	 * like listener
	 */
	private View.OnClickListener likeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// No second request goes out before this one's reply.
			like.setEnabled(false);
			// Built inside onClick on the main thread, so the Handler is bound to the main looper
			// and its UI updates run there.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					like.setEnabled(true);
					// If the request throws, its error is shown, and the icon, count and status
					// stay as they were.
					if (msg.what == 1) {
						PostResult ret = (PostResult) msg.obj;
						// An "ok" reply is needed to change anything; any other reply re-enables
						// the icon and leaves the icon, count and status as they were, with no
						// toast.
						if ("ok".equals(ret.getRet())
								&& "false".equals(likeStatus)) {
							UIHelper.ToastMessage(appContext, "点赞成功");
							// The count starts from the like_count extra and follows each change.
							// With "5" a like shows 6 and a later unlike shows 5 again. A null or
							// non-numeric extra counts as 0.
							int count = StringUtils.toInt(like_count);
							count++;
							like_count = String.valueOf(count);
							likeTx.setText(count + "赞");
							like.setImageResource(R.drawable.zan_yes);
							likeStatus = "true";

						} else if ("ok".equals(ret.getRet())
								&& "true".equals(likeStatus)) {
							UIHelper.ToastMessage(appContext, "取消赞");
							// Mirror of the like branch, so a count of "6" shows 5 after an
							// unlike.
							int count = StringUtils.toInt(like_count) - 1;
							like_count = String.valueOf(count);
							likeTx.setText(count + "赞");
							like.setImageResource(R.drawable.zan_no);
							likeStatus = "false";
						}
					} else {
						((AppException) msg.obj).makeToast(ShopDetail.this);
					}
				}
			};

			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					// Credentials are read on the worker when the request is sent, from the user
					// logged into AppContext.
					String name = appContext.getLoginUserName();
					String pwd = appContext.getLoginPassword();
					String type = "shop";
					PostResult ret = null;
					try {
						// The request is chosen from likeStatus at send time. likeStatus flips
						// only when an "ok" reply is handled, and the icon takes no tap until
						// then.
						if ("true".equals(likeStatus)) {
							ret = THApiClient.unlike(appContext, name, pwd,
									type, shopId);
							msg.obj = ret;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							ret = THApiClient.like(appContext, name, pwd, type,
									shopId);
							msg.obj = ret;
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}

	};

	/**
	 * favor listener
	 */
	private View.OnClickListener favorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Same scheme as likes: the icon stays disabled until the reply, and favorStatus at
			// send time picks favor or unfavor.
			favor.setEnabled(false);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					favor.setEnabled(true);
					if (msg.what == 1) {
						PostResult ret = (PostResult) msg.obj;
						if ("ok".equals(ret.getRet())
								&& "false".equals(favorStatus)) {
							UIHelper.ToastMessage(appContext, "收藏成功");
							// With favor_count "3" a favor shows 4, and a later unfavor takes it
							// back to 3.
							int count = StringUtils.toInt(favor_count);
							count++;
							favor_count = String.valueOf(count);
							favorTx.setText(count + "收藏");
							favor.setImageResource(R.drawable.favor_yes);
							favorStatus = "true";
						} else if ("ok".equals(ret.getRet())
								&& "true".equals(favorStatus)) {
							UIHelper.ToastMessage(appContext, "取消收藏");
							int count = StringUtils.toInt(favor_count) - 1;
							favor_count = String.valueOf(count);
							favorTx.setText(count + "收藏");
							favor.setImageResource(R.drawable.favor_no);
							favorStatus = "false";
						}
					} else {
						((AppException) msg.obj).makeToast(ShopDetail.this);
					}
				}
			};

			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					PostResult ret = null;
					String name = appContext.getLoginUserName();
					String pwd = appContext.getLoginPassword();
					String type = "shop";
					try {
						if ("true".equals(favorStatus)) {
							ret = THApiClient.unfavor(appContext, name, pwd,
									type, shopId);
							msg.obj = ret;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							ret = THApiClient.favor(appContext, name, pwd,
									type, shopId);
							msg.obj = ret;
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}

	};

	/**
	 * Posts what 1 with a new ShopDetailInfoList to the given handler. Every category is kept with
	 * only its matching items, so searching "tea" over a category holding "green tea" and "coffee"
	 * leaves just "green tea", and a category with no match still gets an empty grid.
	 */
	private void loadLvSearchData(final String curSearchContent,
			final Handler handler) {

		if (StringUtils.isEmpty(curSearchContent)) {
			UIHelper.ToastMessage(this, "请输入搜索内容");
		} else if (shopInfoList == null) {
			// Nothing has loaded yet to search in.
			UIHelper.ToastMessage(this, R.string.msg_load_is_null);
		} else {
			new Thread() {
				public void run() {
					Message msg = new Message();
					// Reads shopInfoList, set by an earlier load, and leaves it as it is.
					ArrayList<ShopDetailInfo> detailInfo = shopInfoList.getItemList();
					ArrayList<ShopDetailInfo> detailInfonew = new ArrayList<ShopDetailInfo>();
					for (int i = 0; i < detailInfo.size(); i++) {
						ShopDetailInfo shopDetailInfo = detailInfo.get(i);
						// A new category object is built for each category, so the lists inside
						// shopInfoList are not changed by filtering.
						ShopDetailInfo shopDetailInfonew = new ShopDetailInfo();
						shopDetailInfonew.setName(shopDetailInfo.getName());
						ArrayList<ShopItem> items = shopDetailInfo.getItems();
						ArrayList<ShopItem> itemsnew = new ArrayList<ShopItem>();
						for (ShopItem item : items) {
							// Matching items are shared with the loaded list, not copied; only the
							// lists holding them are new.
							if (item.getTitle().contains(curSearchContent)) {
								itemsnew.add(item);
							}
						}
						// The new category's own item list is cleared and refilled, which needs
						// getItems() on a fresh ShopDetailInfo to return a list.
						shopDetailInfonew.getItems().clear();
						shopDetailInfonew.getItems().addAll(itemsnew);
						detailInfonew.add(shopDetailInfonew);
					}
					ShopDetailInfoList found = new ShopDetailInfoList();
					found.setItemList(detailInfonew);
					msg.obj = found;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	private void initData() {
		// Created on the main thread in onCreate. It handles both load and search messages: 1
		// draws grids, 0 shows the empty notice, and any other value is cast to AppException.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every message, including search results, which never showed the
				// spinner.
				headButtonSwitch(DATA_LOAD_COMPLETE, 1);
				if (msg.what == 1) {
					// A load has set shopInfoList already; a search result leaves it alone.
					detailInfo = ((ShopDetailInfoList) msg.obj).getItemList();
					UIHelper.ToastMessage(ShopDetail.this, "商店商品加载完成");

					// Old category views are removed first, so each load or search replaces the
					// grids instead of adding to them.
					grid_container_views.removeAllViews();
					ArrayList<Integer> ids = new ArrayList<Integer>();
					LayoutInflater layoutInflater = LayoutInflater
							.from(ShopDetail.this);

					// Each category inflates its own header and grid, with its own adapter over
					// that category's items.
					for (int i = 0; i < detailInfo.size(); i++) {
						ShopDetailInfo kind = detailInfo.get(i);
						RelativeLayout rl = (RelativeLayout) layoutInflater
								.inflate(R.layout.shop_product_cat, null);
						TextView kindName = (TextView) rl
								.findViewById(R.id.shop_jieshao);
						kindName.setText("商品分类：" + kind.getName());

						MyGridView grid = (MyGridView) rl
								.findViewById(R.id.shop_gridview);

						ids.add(grid.getId());

						ShopDetailInfoAdapter madapter = new ShopDetailInfoAdapter(
								ShopDetail.this, kind.getItems(),
								R.layout.shop_detail_item);
						grid.setAdapter(madapter);
						madapter.notifyDataSetChanged();

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						if (i != 0) {
							params.addRule(RelativeLayout.BELOW, ids.get(i));
						}

						grid_container_views.addView(rl, params);

						// The tapped item comes from a view tag: the cell itself when it is a
						// TextView, otherwise its shopitem_name child. A cell without a tag opens
						// nothing.
						grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								ShopItem item = null;
								// 判断是否是TextView
								if (view instanceof TextView) {
									item = (ShopItem) view.getTag();
								} else {
									TextView tv = (TextView) view
											.findViewById(R.id.shopitem_name);
									item = (ShopItem) tv.getTag();
								}
								if (item != null) {
									UIHelper.showShopItemDetail(
											view.getContext(), item.getId());
								}

							}
						});
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(ShopDetail.this,
							R.string.msg_load_is_null);
				} else {
					((AppException) msg.obj).makeToast(ShopDetail.this);
				}
			}
		};
		// The first load starts only after mHandler exists, so the worker has somewhere to post.
		loadShopDetail(shopId, mHandler, true);

	}

	private void loadShopDetail(final String shopId, final Handler handler,
			final boolean isRefresh) {
		// Shown on the calling main thread before the worker starts; mHandler hides it again when
		// the message arrives.
		this.headButtonSwitch(DATA_LOAD_ING, 1);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Written from the worker thread, then read on the main thread by later
					// searches.
					shopInfoList = appContext.getShopDetail(shopId, isRefresh);
					// 1: 有数据, 0: 无数据
					msg.what = (shopInfoList != null && shopInfoList
							.getItemCount() > 0) ? 1 : 0;
					msg.obj = shopInfoList;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// One message is sent whether data came back or an AppException was caught.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
