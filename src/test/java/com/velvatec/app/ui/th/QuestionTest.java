/*
 * Works the question detail screen: the unsent answer is kept as a draft property and restored, a
 * posted answer drops it, the question's picture opens the viewer, and loading more with 21
 * answers adds none twice.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.ui.ImageSwitchDialog;

import org.junit.Test;

public class QuestionTest extends Stand {

	/**
	 * Property under which the screen keeps the unsent answer, read here just as the app stores
	 * it.
	 */
	private static final String DRAFT_KEY = "temp_comment_3_1";

	private static int answers(THQuestionDetail screen) {
		ListView list = screen.findViewById(R.id.thquestion_detail_commentlist);
		// Unwraps the header adapter so only answers are counted, not the header or footer rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void draftComesBackAndPostedAnswerDropsIt() throws Exception {
		THQuestionDetail screen = open(THQuestionDetail.class, "question_id", "1");
		waitFor(() -> answers(screen) == 1);
		screen.findViewById(R.id.thquestion_detail_footbar_editebox).performClick();
		((EditText) screen.findViewById(R.id.thquestion_detail_foot_editer)).setText("放在通风处 @laoli");
		// Typing alone stores the draft, and nothing has been sent yet.
		assertEquals("放在通风处 @laoli", app.getProperty(DRAFT_KEY));

		// A second screen for the same question restores the draft into its box.
		THQuestionDetail again = open(THQuestionDetail.class, "question_id", "1");
		assertEquals("放在通风处 @laoli", text(again, R.id.thquestion_detail_foot_editer));
		login();
		again.findViewById(R.id.thquestion_detail_foot_pubcomment).performClick();
		waitFor(() -> answers(again) == 2);
		assertEquals("回答成功", toast());
		assertNull(app.getProperty(DRAFT_KEY));
	}

	@Test
	public void pictureOpensTheViewerOnTheQuestionsImages() throws Exception {
		THQuestionDetail screen = open(THQuestionDetail.class, "question_id", "1");
		// The adapter hands back a header view as the same object, so this reference fills in once
		// the question loads.
		View lvHeader = ((ListView) screen.findViewById(R.id.thquestion_detail_commentlist)).getAdapter().getView(1, null, null);
		waitFor(() -> lvHeader.findViewById(R.id.thquestion_listitem_image2).getVisibility() == View.VISIBLE);
		lvHeader.findViewById(R.id.thquestion_listitem_image2).performClick();
		assertEquals("q1.jpg,q2.jpg", started(screen, ImageSwitchDialog.class).getStringExtra("images"));
	}

	@Test
	public void moreThanTwentyAnswersShowAndLoadingMoreAddsNoneTwice() throws Exception {
		// Twenty more answers on top of the one already present make 21.
		for (int i = 0; i < 20; i++) {
			THApiClient.pubQuestionReply(app, "laoli", "123456", "1", "回答" + i, "");
		}
		THQuestionDetail screen = open(THQuestionDetail.class, "question_id", "1");
		ListView list = screen.findViewById(R.id.thquestion_detail_commentlist);
		// The list's own count moves only when the adapter tells it: two headers, 21 answers, footer.
		waitFor(() -> list.getCount() == 24);

		boolean[] told = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		// Selecting the last row and laying the list out at 480 × 800 puts the footer on screen,
		// and the idle scroll-state call then triggers a load of the next page.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> told[0]);
		// Still 21: whatever the next load returned, no answer was added twice.
		assertEquals(21, answers(screen));
	}
}
