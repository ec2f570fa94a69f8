/*
 * Loads a profile behind LoadingDialog, checks the error toasts for an unknown user and for a
 * closed server, and changes the nickname and intro through SetUserValueDialog.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.THUserInfo;
import com.velvatec.app.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends Stand {

	@Test
	public void profileLoadsBehindTheLoadingDialog() throws Exception {
		UserInfo screen = open(UserInfo.class, "username", "laoli");
		// Taken right after open, the latest dialog is the loading one, and its dismissal marks
		// the end of the load.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		waitFor(() -> shadowOf(loading).hasBeenDismissed());
		assertEquals("laoli", text(screen, R.id.user_info_username));
		assertEquals("老李", text(screen, R.id.user_info_nickname));
		assertEquals("个人简介：爱喝普洱", text(screen, R.id.user_info_desc));
		assertEquals("3", text(screen, R.id.user_info_grade));
		assertEquals("120", text(screen, R.id.user_info_point));
	}

	@Test
	public void unknownUserAndUnreachableServerToastTheirKind() throws Exception {
		open(UserInfo.class, "username", "nobody");
		// An unknown name gets a 404 from the server, and the toast carries that code.
		waitFor(() -> "网络异常，错误码：404".equals(toast()));
		server.stop();
		open(UserInfo.class, "username", "laoli");
		waitFor(() -> "网络连接失败，请检查网络设置".equals(toast()));
	}

	@Test
	public void nicknameAndIntroAreChangedAndKept() throws Exception {
		login();
		// Each change goes through the dialog; afterwards the server holds both values, the app's
		// cached login info has the new nickname and the stored password is unchanged.
		change("nickname", "小李");
		change("desc", "爱喝红茶");
		THUserInfo saved = THApiClient.getUserInfo(app, "laoli");
		assertEquals("小李", saved.getNickname());
		assertEquals("爱喝红茶", saved.getDesc());
		assertEquals("小李", app.getLoginInfo().getNickname());
		assertEquals("123456", app.getLoginPassword());
	}

	private void change(String kind, String value) throws Exception {
		SetUserValueDialog screen = open(SetUserValueDialog.class, "kind", kind, "title", "修改");
		((EditText) screen.findViewById(R.id.userinfo_value)).setText(value);
		screen.findViewById(R.id.userinfo_btn_yes).performClick();
		// Finishing the dialog signals that the update returned, and its toast is checked right
		// after.
		waitFor(screen::isFinishing);
		assertEquals("修改信息成功", toast());
	}
}
