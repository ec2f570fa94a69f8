/*
 * Shows one shop item, named by the "item_id" extra: its title, price and description, a count
 * field that sends the item to the cart, and a list of its comments. loadItem fetches the item and
 * then its comments on one background thread and passes both to the Handler as a two-element
 * array, so the screen either fills in all at once or shows the AppException. The comments are
 * kept twice, as objects for click handling and as display strings for the ArrayAdapter. Both
 * lists are rebuilt together so their positions match.
 */
package com.velvatec.app.ui.th;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.CartItem;
import com.velvatec.app.bean.th.ShopItem;
import com.velvatec.app.bean.th.ShopItemComment;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情: 标题, 价格, 介绍, 加入购物车, 商品评论列表
 */
public class ShopItemDetail extends BaseActivity {

	private String itemId;
	private ShopItem item;
	private List<ShopItemComment> comments = new ArrayList<ShopItemComment>();
	/**
	 * Row i is built from comments.get(i); the click listener relies on this when it looks up a
	 * comment by position.
	 */
	private List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	private TextView mTitle;
	private TextView mPrice;
	private TextView mDesc;
	private EditText mCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopitem_detail);
		itemId = getIntent().getStringExtra("item_id");

		ImageView back = (ImageView) findViewById(R.id.shopitem_detail_back);
		back.setOnClickListener(UIHelper.finish(this));
		mTitle = (TextView) findViewById(R.id.shopitem_detail_title);
		mPrice = (TextView) findViewById(R.id.shopitem_detail_price);
		mDesc = (TextView) findViewById(R.id.shopitem_detail_desc);
		mCount = (EditText) findViewById(R.id.shopitem_detail_count);

		Button addCart = (Button) findViewById(R.id.shopitem_detail_add_cart);
		addCart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 商品未加载时不能加入购物车
				if (item == null) return;
				String count = mCount.getText().toString();
				// A blank count defaults to "1"; any other text is passed on as typed.
				if (StringUtils.isEmpty(count)) {
					count = "1";
				}
				Intent intent = new Intent(ShopItemDetail.this, UserCartListActivity.class);
				// Opens the cart with the new CartItem under the "cartItem" extra rather than
				// adding it here; the price is copied from the loaded item.
				intent.putExtra("cartItem", new CartItem(item.getId(), item.getTitle(), count, item.getPrice()));
				startActivity(intent);
			}
		});

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		ListView list = (ListView) findViewById(R.id.shopitem_detail_comments);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopItemComment c = comments.get(position);
				Intent intent = new Intent(ShopItemDetail.this, ShopItemCommentDetail.class);
				// Each field of the comment goes into its own extra, so ShopItemCommentDetail
				// receives plain values rather than the comment object.
				intent.putExtra("time", c.time);
				intent.putExtra("thumb", c.thumb);
				intent.putExtra("username", c.username);
				intent.putExtra("content", c.content);
				intent.putExtra("itemtitle", c.itemtitle);
				intent.putExtra("nickname", c.nickname);
				intent.putExtra("xiangqi", c.xiangqi);
				intent.putExtra("ziwei", c.ziwei);
				intent.putExtra("naipao", c.naipao);
				intent.putExtra("yexing", c.yexing);
				intent.putExtra("images", c.images);
				startActivity(intent);
			}
		});

		loadItem();
	}

	private void loadItem() {
		// 1: 商品和评论都已读取, -1: AppException
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Object[] data = (Object[]) msg.obj;
					item = (ShopItem) data[0];
					mTitle.setText(item.getTitle());
					// Shows the price with 元 appended, so "12" becomes 12元.
					mPrice.setText(item.getPrice() + "元");
					mDesc.setText(item.getDesc());
					comments.clear();
					comments.addAll((List<ShopItemComment>) data[1]);
					rows.clear();
					for (ShopItemComment c : comments) {
						// A blank nickname falls back to the username, and each row reads
						// name：content.
						String name = StringUtils.isEmpty(c.nickname) ? c.username : c.nickname;
						rows.add(name + "：" + c.content);
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ShopItemDetail.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					// The item is fetched before the comments; if either call throws, neither is
					// shown.
					ShopItem shopItem = THApiClient.getShopItem(ac, itemId);
					List<ShopItemComment> list = THApiClient.getItemComments(ac, itemId);
					msg.obj = new Object[] { shopItem, list };
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
