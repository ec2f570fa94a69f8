/*
 * Opens the launcher and follows its entries: the article list, boards and their threads, shops,
 * the picture pager and an entry that needs a login. All three lists share main_list, so each wait
 * checks for the row layout or adapter type of the new content rather than just for a non-null
 * adapter.
 */
package com.velvatec.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.adapter.ImagePagerAdapter;
import com.velvatec.app.ui.th.ArticleDetail;
import com.velvatec.app.ui.th.BBSDetail;
import com.velvatec.app.ui.th.ShopDetail;

import org.junit.Test;

/** The app's start: the launcher against the stand-in server. */
public class MainTest extends Stand {

	@Test
	public void launcherListsArticlesBoardsThreadsAndShops() throws Exception {
		Main main = open(Main.class);
		ListView list = main.findViewById(R.id.main_list);
		// The adapter is set only once the first article load has returned.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("泡茶入门", text(row(list, 0), R.id.article_listitem_title));
		clickRow(list, 1);
		assertEquals("茶具选购", started(main, ArticleDetail.class).getStringExtra("article_name"));

		main.findViewById(R.id.main_btn_bbs).performClick();
		// The list's content is swapped in place, so the wait holds until row 0 is built from the
		// board layout.
		waitFor(() -> row(list, 0).findViewById(R.id.bbs_board_title) != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("绿茶", text(row(list, 0), R.id.bbs_board_title));
		clickRow(list, 0);
		waitFor(() -> row(list, 0).findViewById(R.id.bbs_listitem_title) != null);
		assertEquals("明前龙井怎么泡", text(row(list, 0), R.id.bbs_listitem_title));
		assertEquals("2回复", text(row(list, 0), R.id.bbs_listitem_count));
		clickRow(list, 0);
		assertEquals("1", started(main, BBSDetail.class).getStringExtra("thread_id"));

		main.findViewById(R.id.main_btn_shops).performClick();
		// Shops come as an ArrayAdapter, which tells this swap apart from the thread list's
		// adapter.
		waitFor(() -> list.getAdapter() instanceof ArrayAdapter);
		assertEquals("西湖茶庄", list.getAdapter().getItem(0).toString());
		clickRow(list, 0);
		assertEquals("5", started(main, ShopDetail.class).getStringExtra("like_count"));
	}

	@Test
	public void loopingPagersSeventhPageOpensTheSecondPicturesArticle() throws Exception {
		Main main = open(Main.class);
		ViewPager pager = main.findViewById(R.id.main_pager);
		waitFor(() -> pager.getAdapter() != null);
		ImagePagerAdapter pictures = (ImagePagerAdapter) pager.getAdapter();
		// The pager loops by wrapping positions round the picture list, so position 7 resolves to
		// the second picture.
		pictures.getView(7, null, pager).performClick();
		ArticleDetail article = open(ArticleDetail.class, started(main, ArticleDetail.class));
		WebView page = article.findViewById(R.id.article_detail_webview);
		assertEquals("http://www.appstatic.example/static/tea/articles/2.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void entriesThatNeedAUserAskForALoginFirst() throws Exception {
		Main main = open(Main.class);
		// Without a user the orders entry starts LoginDialog; after login() the same button opens
		// the orders list.
		main.findViewById(R.id.main_btn_orders).performClick();
		started(main, LoginDialog.class);
		login();
		main.findViewById(R.id.main_btn_orders).performClick();
		started(main, com.velvatec.app.ui.th.UserOrdersListActivity.class);
	}
}
