/*
 * Drives the login dialog against the server: the field checks, a refused password, a successful
 * login that fills the app's user state, a connection failure and the register button.
 */
package com.velvatec.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.ui.th.RegDialog;

import org.junit.Test;

public class LoginDialogTest extends Stand {

	private LoginDialog screen;

	private void logIn(String name, String pwd) {
		((EditText) screen.findViewById(R.id.login_username)).setText(name);
		((EditText) screen.findViewById(R.id.login_password)).setText(pwd);
		screen.findViewById(R.id.login_btn_login).performClick();
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		screen = open(LoginDialog.class);
		// An empty password is caught before any request, so the toast is there without waiting.
		logIn("laoli", "");
		assertEquals("请输入密码", toast());
		logIn("laoli", "654321");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(app.isLogin());

		logIn("laoli", "123456");
		// A successful login finishes the dialog, and the app then holds the password and the
		// profile's nickname.
		waitFor(screen::isFinishing);
		assertTrue(app.isLogin());
		assertEquals("123456", app.getLoginPassword());
		assertEquals("老李", app.getLoginInfo().getNickname());
	}

	@Test
	public void unreachableServerToastsAndRegisterOpensTheForm() throws Exception {
		screen = open(LoginDialog.class);
		// Stopped after the screen opens, so only the login request meets a closed port.
		server.stop();
		logIn("laoli", "123456");
		waitFor(() -> "网络连接失败，请检查网络设置".equals(toast()));
		screen.findViewById(R.id.login_btn_reg).performClick();
		started(screen, RegDialog.class);
	}
}
