/*
 * Home screen: a looping picture pager on top, a row of entry buttons, and one ListView that shows
 * articles, boards, a board's threads or shops in turn. Each load runs on its own thread and sends
 * a Message whose arg1 names the kind and whose what is 1 on success or -1 on AppException. The
 * single Handler swaps in the matching adapter and only then updates listKind, and item clicks
 * branch on listKind, so they always follow what the list currently shows. Tapping a board loads
 * its threads into the same list.
 */
package com.velvatec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.adapter.ImagePagerAdapter;
import com.velvatec.app.adapter.ListViewArticlesAdapter;
import com.velvatec.app.adapter.ListViewBBSAdapter;
import com.velvatec.app.adapter.ListViewBBSBoardAdapter;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.Article;
import com.velvatec.app.bean.th.BBSBoard;
import com.velvatec.app.bean.th.BigPicture;
import com.velvatec.app.bean.th.Shop;
import com.velvatec.app.bean.th.Threads;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.th.ArticleDetail;
import com.velvatec.app.ui.th.AtMessageListActivity;
import com.velvatec.app.ui.th.SetUserValueDialog;
import com.velvatec.app.ui.th.ShopDetail;
import com.velvatec.app.ui.th.UserCartListActivity;
import com.velvatec.app.ui.th.UserOrdersListActivity;

import java.util.List;

/**
 * 首页: 大图, 入口按钮, 文章/论坛/商店共用一个列表
 */
public class Main extends BaseActivity {

	// msg.arg1: 读取的是哪种数据; listKind: 列表当前显示的是哪种数据
	private static final int BIG_PICTURES = 0;
	private static final int LIST_ARTICLES = 1;
	private static final int LIST_BOARDS = 2;
	private static final int LIST_THREADS = 3;
	private static final int LIST_SHOPS = 4;

	private AppContext ac;
	private ViewPager mPager;
	private ListView mList;
	/**
	 * Set only in the Handler, after the adapter is replaced. It stays 0 until the first list
	 * arrives, and 0 matches no branch of the click handler, so clicks do nothing until then.
	 */
	private int listKind;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ac = (AppContext) getApplication();

		mPager = (ViewPager) findViewById(R.id.main_pager);
		mList = (ListView) findViewById(R.id.main_list);
		mList.setOnItemClickListener(itemClickListener);

		int[] buttons = { R.id.main_btn_articles, R.id.main_btn_bbs, R.id.main_btn_shops,
				R.id.main_btn_login, R.id.main_btn_userinfo, R.id.main_btn_nickname,
				R.id.main_btn_desc, R.id.main_btn_atmsg, R.id.main_btn_orders, R.id.main_btn_cart };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(buttonClickListener);
		}

		// 1: 数据已读取, -1: AppException; 列表的种类随数据一起换, 所以点击总是按显示的内容处理
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(Main.this);
					return;
				}
				if (msg.what != 1) return;
				switch (msg.arg1) {
				case BIG_PICTURES:
					List<BigPicture> pics = (List<BigPicture>) msg.obj;
					// 循环的适配器没有图片时无法取页面
					if (!pics.isEmpty()) {
						mPager.setAdapter(new ImagePagerAdapter(Main.this, pics).setInfiniteLoop(true));
					}
					// Returns before listKind is set, so the picture load never changes how list
					// clicks are handled.
					return;
				case LIST_ARTICLES:
					mList.setAdapter(new ListViewArticlesAdapter(Main.this,
							(List<Article>) msg.obj, R.layout.article_listitem));
					break;
				case LIST_BOARDS:
					mList.setAdapter(new ListViewBBSBoardAdapter(Main.this,
							(List<BBSBoard>) msg.obj, R.layout.bbs_board_listitem));
					break;
				case LIST_THREADS:
					mList.setAdapter(new ListViewBBSAdapter(Main.this,
							(List<Threads>) msg.obj, R.layout.bbs_listitem));
					break;
				case LIST_SHOPS:
					mList.setAdapter(new ArrayAdapter<Shop>(Main.this,
							android.R.layout.simple_list_item_1, (List<Shop>) msg.obj));
					// Shops use a plain ArrayAdapter, so each row shows Shop.toString(), and the
					// click handler reads the Shop from the adapter rather than from a view tag.
					break;
				}
				listKind = msg.arg1;
			}
		};

		// Pictures and articles load in parallel, each Message is handled as it arrives, and the
		// list starts on articles.
		load(BIG_PICTURES, null);
		load(LIST_ARTICLES, null);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// The order of the branches matters. The three list buttons, login and cart come
			// before the isLogin check and work when logged out; every later button needs a login
			// and otherwise opens LoginDialog.
			if (id == R.id.main_btn_articles) {
				load(LIST_ARTICLES, null);
			} else if (id == R.id.main_btn_bbs) {
				load(LIST_BOARDS, null);
			} else if (id == R.id.main_btn_shops) {
				load(LIST_SHOPS, null);
			} else if (id == R.id.main_btn_login) {
				UIHelper.showLoginDialog(Main.this);
			} else if (id == R.id.main_btn_cart) {
				startActivity(new Intent(Main.this, UserCartListActivity.class));
			} else if (!ac.isLogin()) {
				// 其余入口都要先登录
				UIHelper.showLoginDialog(Main.this);
			} else if (id == R.id.main_btn_userinfo) {
				UIHelper.showUserInfo(Main.this, ac.getLoginUserName());
			} else if (id == R.id.main_btn_nickname) {
				showSetUserValue("nickname", "修改昵称");
			} else if (id == R.id.main_btn_desc) {
				showSetUserValue("desc", "修改简介");
			} else if (id == R.id.main_btn_atmsg) {
				startActivity(new Intent(Main.this, AtMessageListActivity.class));
			} else if (id == R.id.main_btn_orders) {
				startActivity(new Intent(Main.this, UserOrdersListActivity.class));
			}
		}
	};

	private void showSetUserValue(String kind, String title) {
		// SetUserValueDialog gets the field kind, "nickname" or "desc", and the dialog title.
		Intent intent = new Intent(this, SetUserValueDialog.class);
		intent.putExtra("kind", kind);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listKind == LIST_ARTICLES) {
				// Articles, boards and threads are read from the tag of each row's title view, so
				// the list adapters must set that tag to the item object.
				Article article = (Article) view.findViewById(R.id.article_listitem_title).getTag();
				Intent intent = new Intent(Main.this, ArticleDetail.class);
				intent.putExtra("article_url", article.getUrl());
				intent.putExtra("article_name", article.getName());
				startActivity(intent);
			} else if (listKind == LIST_BOARDS) {
				BBSBoard board = (BBSBoard) view.findViewById(R.id.bbs_board_title).getTag();
				// Replaces the board list with that board's threads. listKind becomes LIST_THREADS
				// only when they arrive, so a second tap before then starts another load.
				load(LIST_THREADS, board.getId());
			} else if (listKind == LIST_THREADS) {
				Threads thread = (Threads) view.findViewById(R.id.bbs_listitem_title).getTag();
				// The id is converted to a string because BBSDetail reads "thread_id" as a string
				// extra.
				UIHelper.showBBSDetailById(view.getContext(), String.valueOf(thread.getId()));
			} else if (listKind == LIST_SHOPS) {
				Shop shop = (Shop) parent.getItemAtPosition(position);
				Intent intent = new Intent(Main.this, ShopDetail.class);
				intent.putExtra("shop_id", shop.getId());
				intent.putExtra("name", shop.getName());
				intent.putExtra("desc", shop.getDesc());
				intent.putExtra("like", shop.getLike());
				intent.putExtra("like_count", shop.getLike_count());
				intent.putExtra("favor", shop.getFavor());
				intent.putExtra("favor_count", shop.getFavor_count());
				startActivity(intent);
			}
		}
	};

	/**
	 * 读取一种数据; boardId只用于话题列表
	 */
	private void load(final int kind, final String boardId) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = kind;
				try {
					switch (kind) {
					case BIG_PICTURES:
						msg.obj = THApiClient.getBigPictures(ac);
						break;
					case LIST_ARTICLES:
						msg.obj = THApiClient.getArticles(ac).getArticlelist();
						break;
					case LIST_BOARDS:
						msg.obj = THApiClient.getBoards(ac).getBoardList();
						break;
					case LIST_THREADS:
						msg.obj = THApiClient.getThreads(ac, boardId);
						break;
					default:
						// Any kind not matched above, which here means LIST_SHOPS, lands in
						// default.
						msg.obj = THApiClient.getShops(ac, ac.getLoginUserName());
						break;
					}
					// Set only after the call returns, so a thrown AppException leaves what at -1
					// and obj holding the exception.
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
