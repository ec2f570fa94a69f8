/*
 * Opens each th screen with the extras it reads and checks that none finishes itself, then checks
 * where the item comment screen puts its fields. The first test logs in and places an order
 * through THApiClient before opening anything. The order detail screen therefore gets an id that
 * exists, and the test waits for it to show that id. COMMENT and comment() build the shared
 * key/value extras for the comment screen.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;

import org.junit.Test;

public class ScreensTest extends Stand {

	/**
	 * Keys and values alternate. The four ratings differ so each rating bar can be told apart, and
	 * time carries a trailing .0 that the screen is expected to drop.
	 */
	private static final String[] COMMENT = { "time", "2026-01-03 08:00:00.0", "thumb", "portrait.gif",
			"username", "laoli", "content", "香气很好", "itemtitle", "西湖龙井", "xiangqi", "5", "ziwei", "4",
			"naipao", "3", "yexing", "2" };

	/**
	 * Returns COMMENT followed by the extra pairs: 18 entries plus 4 gives 22. An odd number of
	 * extras would shift every later key into a value slot.
	 */
	private static String[] comment(String... more) {
		String[] extras = java.util.Arrays.copyOf(COMMENT, COMMENT.length + more.length);
		System.arraycopy(more, 0, extras, COMMENT.length, more.length);
		return extras;
	}

	@Test
	public void everyScreenOpensWithItsLayoutAndExtras() throws Exception {
		login();
		String order = THApiClient.newOrder(app, "laoli", "123456", "杭州", "1", "老李", "货到付款", "101,1").getId();
		Activity[] screens = { open(AtMessageListActivity.class),
				open(BBSCommentPub.class, intent(BBSCommentPub.class, "author", "老李", "content", "明前龙井怎么泡").putExtra("threadid", 1)),
				open(RegDialog.class), open(SetUserValueDialog.class, "kind", "nickname", "title", "修改昵称"),
				open(ShopDetail.class, "shop_id", "1", "name", "西湖茶庄", "desc", "", "like", "true", "like_count", "1",
						"favor", "false", "favor_count", "0"),
				open(ShopItemCommentDetail.class, comment("nickname", "老李", "images", "")),
				open(THQuestionDetail.class, "question_id", "1"), open(UserCartListActivity.class),
				open(UserInfo.class, "username", "laoli"), open(UserOrderDetailActivity.class, "orderid", order),
				open(UserOrdersListActivity.class) };
		// Index 9 is the order detail screen, so reordering the array changes what this waits on.
		waitFor(() -> text(screens[9], R.id.userorders_num).equals(order));
		for (Activity screen : screens) {
			assertFalse(screen.getLocalClassName(), screen.isFinishing());
		}
		assertEquals("@老李 ", text(screens[1], R.id.comment_pub_content));
	}

	@Test
	public void itemCommentShowsNameTimeRatingsAndPicturesInTheirSlots() {
		// An empty nickname should fall back to the username. The empty middle entry of images
		// leaves slot 2 hidden, and with only three entries slot 4 stays hidden.
		ShopItemCommentDetail screen = open(ShopItemCommentDetail.class, comment("nickname", "", "images", "a.jpg,,b.jpg"));
		assertEquals("laoli", text(screen, R.id.shopcomment_username));
		assertEquals("2026-01-03 08:00:00", text(screen, R.id.shopcomment_time));
		assertEquals(5, ((RatingBar) screen.findViewById(R.id.shop_itemcomment_xiangqi)).getProgress());
		assertEquals(2, ((RatingBar) screen.findViewById(R.id.shop_itemcomment_yexing)).getProgress());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bbs_listitem_image1).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.bbs_listitem_image2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bbs_listitem_image3).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.bbs_listitem_image4).getVisibility());

		ShopItemCommentDetail named = open(ShopItemCommentDetail.class, comment("nickname", "老李", "images", ""));
		assertEquals("老李", text(named, R.id.shopcomment_username));
	}
}
