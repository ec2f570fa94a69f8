/*
 * Seeds two mentions of the seed user through the API and marks one read. The test then checks
 * that the messages screen splits them into unread and read lists, that taps open the thread or
 * question and mark the message read, and that a failed load hides the spinner.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.AtMessages;

import org.junit.Test;

public class AtMessagesTest extends Stand {

	/**
	 * Asks the server afresh on each call; returns the read field of the first message from
	 * fromId, or null when none matches.
	 */
	private String readOf(String fromId) throws Exception {
		for (AtMessages.AtMessage m : THApiClient.getAtMessages(app, "laoli").getAtmessages()) {
			if (m.getFrom_id().equals(fromId)) {
				return m.getRead();
			}
		}
		return null;
	}

	@Test
	public void messagesAreSplitAndATapOpensAndMarksRead() throws Exception {
		THApiClient.pubBBSReply(app, "laoli", "123456", 2, "@laoli 碧螺春在这里", "");
		THApiClient.pubQuestionReply(app, "laoli", "123456", "1", "@laoli 要防潮", "");
		// Index 1 is taken as the question reply; marking it read leaves one message in each list.
		String questionMsg = THApiClient.getAtMessages(app, "laoli").getAtmessages().get(1).getId();
		THApiClient.markReadAtMessage(app, "laoli", questionMsg);
		login();

		AtMessageListActivity screen = open(AtMessageListActivity.class);
		ListView unread = screen.findViewById(R.id.atmessages_unread_list);
		ListView read = screen.findViewById(R.id.atmessages_readed_list);
		// One message each, padded with five blank rows, between the pull header and the footer.
		waitFor(() -> read.getAdapter().getCount() == 8);
		assertEquals(8, unread.getAdapter().getCount());
		assertTrue(text(row(unread, 1), R.id.atmessage_info).contains("碧螺春在这里"));
		assertTrue(text(row(read, 1), R.id.atmessage_info).contains("要防潮"));

		clickRow(unread, 1);
		assertEquals("2", started(screen, BBSDetail.class).getStringExtra("thread_id"));
		// Marking read happens after the tap, so the server is polled, and an exception counts as
		// not yet.
		waitFor(() -> {
			try {
				return "read".equals(readOf("2"));
			} catch (Exception e) {
				return false;
			}
		});
		clickRow(read, 1);
		assertEquals("1", started(screen, THQuestionDetail.class).getStringExtra("question_id"));
		// Row 2 is a padding row, so a tap on it starts nothing.
		clickRow(read, 2);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFailedLoadSaysSoAndStopsTheSpinner() throws Exception {
		server.stop();
		AtMessageListActivity screen = open(AtMessageListActivity.class);
		waitFor(() -> "网络连接失败，请检查网络设置".equals(toast()));
		assertEquals(View.GONE, screen.findViewById(R.id.atmessages_head_progress).getVisibility());
	}
}
