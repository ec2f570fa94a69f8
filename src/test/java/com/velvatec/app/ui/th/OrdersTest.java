/*
 * Covers ordering end to end: checking out a cart and opening the new order, listing orders with a
 * tap and a pull-to-refresh, failed loads on the list and detail screens, a cart that survives
 * recreation without a duplicate line, and an item comment posted from an order. When a test needs
 * an order before any screen opens, it places it straight through THApiClient for the seed user.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.CartItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrdersTest extends Stand {

	/**
	 * Places an order with fixed delivery details; items goes to the server as given, such as
	 * "101,1", and the new order's id is returned.
	 */
	private String order(String items) throws Exception {
		return THApiClient.newOrder(app, "laoli", "123456", "杭州", "13800000000", "老李", "货到付款", items).getId();
	}

	@Test
	public void cartIsOrderedAndTheOrderOpens() throws Exception {
		login();
		// The cart item passed in is 2 units at 12.5, which the order detail later shows as 2 ×
		// 12.5 = 25.
		UserCartListActivity cart = open(UserCartListActivity.class,
				intent(UserCartListActivity.class).putExtra("cartItem", new CartItem("101", "西湖龙井", "2", "12.5")));
		LinearLayout lines = cart.findViewById(R.id.usercart_product);
		waitFor(() -> lines.getChildCount() == 1);
		assertEquals("西湖龙井", text(lines, R.id.cart_title));
		((EditText) cart.findViewById(R.id.usercart_person)).setText("老李");
		((EditText) cart.findViewById(R.id.usercart_address)).setText("杭州");
		((EditText) cart.findViewById(R.id.usercart_phone)).setText("13800000000");
		cart.findViewById(R.id.usercart_pub).performClick();
		// Submitting asks for confirmation in an alert, and its positive button sends the order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(cart::isFinishing);
		assertEquals("订单提交成功", toast());

		UserOrderDetailActivity detail = open(UserOrderDetailActivity.class, started(cart, UserOrderDetailActivity.class));
		// Detail fields fill in after the load, so the wait is on the total.
		waitFor(() -> text(detail, R.id.userorders_money).equals("25元"));
		assertEquals("新建", text(detail, R.id.userorders_status));
		LinearLayout items = detail.findViewById(R.id.userorders_product);
		assertEquals(1, items.getChildCount());
		assertEquals("数量：2份", text(items, R.id.shopitem_count));
		assertEquals("金额：25.0元", text(items, R.id.shopitem_total));
	}

	/**
	 * Down at y 10 and up at y 400 is a 390 px pull that starts while the header is first visible,
	 * so PullToRefreshListView fires a refresh as long as its header is under 390 px tall.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void ordersAreListedATapOpensOneAndAPullRefreshes() throws Exception {
		String first = order("101,1");
		login();
		UserOrdersListActivity screen = open(UserOrdersListActivity.class);
		ListView list = screen.findViewById(R.id.userorders_list);
		// getCount includes the header and footer rows; one more order raises it from 3 to 4.
		waitFor(() -> list.getCount() == 3);
		// Row 1, the first below the pull header, is the order just placed.
		clickRow(list, 1);
		assertEquals(first, started(screen, UserOrderDetailActivity.class).getStringExtra("orderid"));

		boolean[] told = { false };
		// The list's count changes only when the adapter notifies, so the observer marks when the
		// refreshed data is in.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		order("103,2");
		pull(list);
		waitFor(() -> told[0]);
		assertEquals(4, list.getCount());
	}

	@Test
	public void failedLoadsSaySoAndStopTheSpinner() throws Exception {
		server.stop();
		UserOrdersListActivity list = open(UserOrdersListActivity.class);
		waitFor(() -> "网络连接失败，请检查网络设置".equals(toast()));
		assertEquals(View.GONE, list.findViewById(R.id.userorders_head_progress).getVisibility());

		// Clears the first toast so the next wait cannot pass on it.
		ShadowToast.reset();
		UserOrderDetailActivity detail = open(UserOrderDetailActivity.class, "orderid", "1");
		waitFor(() -> "网络连接失败，请检查网络设置".equals(toast()));
		assertEquals(View.GONE, detail.findViewById(R.id.userorders_head_progress).getVisibility());
	}

	@Test
	public void itemGoesIntoTheCartOnceEvenWhenTheScreenIsRecreated() throws Exception {
		ShopItemDetail item = open(ShopItemDetail.class, "item_id", "101");
		waitFor(() -> text(item, R.id.shopitem_detail_title).equals("西湖龙井"));
		((EditText) item.findViewById(R.id.shopitem_detail_count)).setText("3");
		item.findViewById(R.id.shopitem_detail_add_cart).performClick();
		Intent toCart = started(item, UserCartListActivity.class);
		ActivityController<UserCartListActivity> cart = Robolectric.buildActivity(UserCartListActivity.class, toCart).setup();
		LinearLayout lines = cart.get().findViewById(R.id.usercart_product);
		waitFor(() -> lines.getChildCount() == 1);
		assertEquals("西湖龙井", text(lines, R.id.cart_title));
		assertEquals("数量：3份", text(lines, R.id.cart_count));
		assertEquals("单价：12.5元", text(lines, R.id.cart_total));

		Bundle state = new Bundle();
		// Destroying the screen stores the cart under CART_STORE_KEY, and the store is polled
		// until the entry appears.
		cart.pause().stop().saveInstanceState(state).destroy();
		waitFor(() -> {
			Object saved = app.readObject(UserCartListActivity.CART_STORE_KEY);
			return saved != null && ((List<?>) saved).size() == 1;
		});
		// Recreated from the same intent, which still carries the item, and from the saved state;
		// the item must not be added a second time.
		UserCartListActivity again = Robolectric.buildActivity(UserCartListActivity.class, toCart).setup(state).get();
		LinearLayout shown = again.findViewById(R.id.usercart_product);
		waitFor(() -> shown.getChildCount() > 0);
		assertEquals(1, shown.getChildCount());
	}

	@Test
	public void itemCommentPostedFromAnOrderShowsAmongTheItemsComments() throws Exception {
		login();
		// Placing the order first gives the detail screen an id to load.
		UserOrderDetailActivity detail = open(UserOrderDetailActivity.class, "orderid", order("102,1"));
		LinearLayout items = detail.findViewById(R.id.userorders_product);
		waitFor(() -> items.getChildCount() == 1);
		items.findViewById(R.id.shopitem_gocomment).performClick();

		ShopItemCommentPub pub = open(ShopItemCommentPub.class, started(detail, ShopItemCommentPub.class));
		assertEquals("安吉白茶", text(pub, R.id.shopitem_comment_pub_title));
		((RatingBar) pub.findViewById(R.id.shopitem_comment_pub_xiangqi)).setRating(4);
		((EditText) pub.findViewById(R.id.shopitem_comment_pub_content)).setText("回甘明显");
		pub.findViewById(R.id.shopitem_comment_pub_publish).performClick();
		waitFor(pub::isFinishing);

		ShopItemDetail item = open(ShopItemDetail.class, "item_id", "102");
		ListView comments = item.findViewById(R.id.shopitem_detail_comments);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		clickRow(comments, 0);
		ShopItemCommentDetail shown = open(ShopItemCommentDetail.class, started(item, ShopItemCommentDetail.class));
		assertEquals("回甘明显", text(shown, R.id.shopcomment_content));
		// The rating of 4 set on the publish screen reads back as progress 4.
		assertEquals(4, ((RatingBar) shown.findViewById(R.id.shop_itemcomment_xiangqi)).getProgress());
	}
}
