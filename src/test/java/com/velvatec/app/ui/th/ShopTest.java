/*
 * Drives the shop detail screen against the test server. It checks the category blocks after load,
 * refresh and search, filtering within each category, opening an item, the message when nothing
 * has loaded, and like and favour toggles that must reach the server. A load counts as finished
 * only when the toast 商店商品加载完成 appears, so every wait keys on that text.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.Shop;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends Stand {

	/**
	 * The extras set the starting counts, like 5 and favour 2, that the toggle test counts up and
	 * down from.
	 */
	private ShopDetail openShop() throws Exception {
		ShopDetail screen = open(ShopDetail.class, "shop_id", "1", "name", "西湖茶庄", "desc", "龙井专卖",
				"like", "false", "like_count", "5", "favor", "false", "favor_count", "2");
		waitFor(() -> "商店商品加载完成".equals(toast()));
		return screen;
	}

	private void reload(Runnable action) throws Exception {
		// Clearing old toasts first keeps the previous load's message from ending the wait before
		// this reload is done.
		ShadowToast.reset();
		action.run();
		waitFor(() -> "商店商品加载完成".equals(toast()));
	}

	@Test
	public void categoriesShowOnceAfterARefreshAndASearch() throws Exception {
		ShopDetail screen = openShop();
		LinearLayout blocks = screen.findViewById(R.id.grid_container_views);
		assertEquals(2, blocks.getChildCount());
		assertEquals("商品分类：绿茶", text(blocks.getChildAt(0), R.id.shop_jieshao));

		reload(() -> screen.findViewById(R.id.shop_detail_refresh).performClick());
		// A refresh must rebuild the blocks, not append to them, so the count stays at two.
		assertEquals(2, blocks.getChildCount());

		((EditText) screen.findViewById(R.id.search_editer)).setText("龙井");
		reload(() -> screen.findViewById(R.id.search_btn).performClick());
		// Searching keeps every category block, even one left with no matching item.
		assertEquals(2, blocks.getChildCount());
		GridView greens = blocks.getChildAt(0).findViewById(R.id.shop_gridview);
		assertEquals(1, greens.getAdapter().getCount());
		assertEquals(0, ((GridView) blocks.getChildAt(1).findViewById(R.id.shop_gridview)).getAdapter().getCount());

		greens.performItemClick(greens.getAdapter().getView(0, null, greens), 0, 0);
		assertEquals("101", started(screen, ShopItemDetail.class).getStringExtra("item_id"));

		((EditText) screen.findViewById(R.id.search_editer)).setText("小种");
		reload(() -> screen.findViewById(R.id.search_btn).performClick());
		assertEquals(0, ((GridView) blocks.getChildAt(0).findViewById(R.id.shop_gridview)).getAdapter().getCount());
		assertEquals(1, ((GridView) blocks.getChildAt(1).findViewById(R.id.shop_gridview)).getAdapter().getCount());
	}

	@Test
	public void aSearchWithNothingLoadedSaysSo() throws Exception {
		// With the server down the load fails, so the later search has nothing to filter.
		server.stop();
		ShopDetail screen = open(ShopDetail.class, "shop_id", "1");
		waitFor(() -> "网络连接失败，请检查网络设置".equals(toast()));
		((EditText) screen.findViewById(R.id.search_editer)).setText("龙井");
		screen.findViewById(R.id.search_btn).performClick();
		assertEquals("读取数据为空", toast());
	}

	/**
	 * Reads the shop back from the server, so the checks below test stored state rather than the
	 * screen.
	 */
	private Shop shop() throws Exception {
		return THApiClient.getShops(app, "laoli").get(0);
	}

	@Test
	public void likeAndFavourToggleOnTheServer() throws Exception {
		login();
		ShopDetail screen = openShop();
		screen.findViewById(R.id.like).performClick();
		waitFor(() -> text(screen, R.id.like_tv).equals("6赞"));
		assertEquals("true", shop().getLike());
		screen.findViewById(R.id.like).performClick();
		waitFor(() -> text(screen, R.id.like_tv).equals("5赞"));
		assertEquals("5", shop().getLike_count());

		screen.findViewById(R.id.favor).performClick();
		waitFor(() -> text(screen, R.id.favor_tv).equals("3收藏"));
		assertEquals("true", shop().getFavor());
		screen.findViewById(R.id.favor).performClick();
		waitFor(() -> text(screen, R.id.favor_tv).equals("2收藏"));
		assertEquals("false", shop().getFavor());
	}
}
