package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.ui.ImageSwitchDialog;

import org.junit.Test;

public class QuestionTest extends Stand {

	private static final String DRAFT_KEY = "temp_comment_3_1";

	private static int answers(THQuestionDetail screen) {
		ListView list = screen.findViewById(R.id.thquestion_detail_commentlist);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void draftComesBackAndPostedAnswerDropsIt() throws Exception {
		THQuestionDetail screen = open(THQuestionDetail.class, "question_id", "1");
		waitFor(() -> answers(screen) == 1);
		screen.findViewById(R.id.thquestion_detail_footbar_editebox).performClick();
		((EditText) screen.findViewById(R.id.thquestion_detail_foot_editer)).setText("放在通风处 @laoli");
		assertEquals("放在通风处 @laoli", app.getProperty(DRAFT_KEY));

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
		View lvHeader = ((ListView) screen.findViewById(R.id.thquestion_detail_commentlist)).getAdapter().getView(1, null, null);
		waitFor(() -> lvHeader.findViewById(R.id.thquestion_listitem_image2).getVisibility() == View.VISIBLE);
		lvHeader.findViewById(R.id.thquestion_listitem_image2).performClick();
		assertEquals("q1.jpg,q2.jpg", started(screen, ImageSwitchDialog.class).getStringExtra("images"));
	}
}
