/*
 * Posts a reply to a thread through the reply screen and sees it after the thread reloads, then
 * opens the picture viewer from a comment's image.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.ui.ImageSwitchDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForumTest extends Stand {

	@Test
	public void replyIsPostedAndShowsWhenTheThreadReloads() throws Exception {
		login();
		// Kept as a controller so the same screen can later be paused and resumed.
		ActivityController<BBSDetail> detail = Robolectric.buildActivity(BBSDetail.class, intent(BBSDetail.class, "thread_id", "2")).setup();
		ListView comments = detail.get().findViewById(R.id.bbs_detail_list);
		waitFor(() -> text(detail.get(), R.id.bbs_detail_content).equals("碧螺春哪里买"));
		assertEquals(0, comments.getAdapter().getCount());
		detail.get().findViewById(R.id.bbs_detail_reply).performClick();

		BBSCommentPub pub = open(BBSCommentPub.class, started(detail.get(), BBSCommentPub.class));
		// The reply screen opens with a mention already typed, and the test appends its text after
		// it.
		assertEquals("@小王 ", text(pub, R.id.comment_pub_content));
		((EditText) pub.findViewById(R.id.comment_pub_content)).append("西湖边");
		pub.findViewById(R.id.comment_pub_publish).performClick();
		waitFor(pub::isFinishing);
		assertEquals("回复成功", toast());

		// Pausing and resuming makes the screen load the thread again, which brings in the new
		// reply.
		detail.pause().resume();
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals("@小王 西湖边", text(row(comments, 0), R.id.comment_listitem_content));
	}

	@Test
	public void commentPictureOpensTheViewerOnThatCommentsImages() throws Exception {
		BBSDetail detail = open(BBSDetail.class, "thread_id", "1");
		ListView comments = detail.findViewById(R.id.bbs_detail_list);
		waitFor(() -> comments.getAdapter().getCount() == 2);
		// This is the second comment's second picture, yet the viewer starts at 1/2, and a tap on
		// the image moves it to 2/2.
		row(comments, 1).findViewById(R.id.bbs_listitem_image2).performClick();

		ImageSwitchDialog viewer = open(ImageSwitchDialog.class, started(detail, ImageSwitchDialog.class));
		assertEquals("1/2", text(viewer, R.id.image_switch_index));
		viewer.findViewById(R.id.image_switch_image).performClick();
		assertEquals("2/2", text(viewer, R.id.image_switch_index));
	}
}
