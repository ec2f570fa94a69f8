/*
 * Checks the order in which the registration form is validated and, against the server, that a
 * taken name is refused and a new one registers and can log in.
 */
package com.velvatec.app.ui.th;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.velvatec.app.R;
import com.velvatec.app.Stand;
import com.velvatec.app.api.THApiClient;

import org.junit.Test;

public class RegDialogTest extends Stand {

	private RegDialog screen;

	private void register(String name, String pwd, String confirm) {
		((EditText) screen.findViewById(R.id.reg_username)).setText(name);
		((EditText) screen.findViewById(R.id.reg_password)).setText(pwd);
		((EditText) screen.findViewById(R.id.reg_passwd_confirm)).setText(confirm);
		screen.findViewById(R.id.reg_btn_reg).performClick();
	}

	@Test
	public void formIsCheckedInOrder() {
		// Each invalid form is rejected before any request, so its toast is read at once; the
		// checks run name empty, name pattern, password empty, then mismatch.
		screen = open(RegDialog.class);
		register("", "", "");
		assertEquals("请输入用户名", toast());
		register("1tea", "", "");
		assertEquals("用户名只能包括字符和数字以及下划线，不能以数字开头", toast());
		register("tea", "", "");
		assertEquals("请输入密码", toast());
		register("tea", "a", "b");
		assertEquals("两次输入密码不一致", toast());
	}

	@Test
	public void takenNameIsRefusedAndNewOneRegisters() throws Exception {
		screen = open(RegDialog.class);
		// The seed user's name is taken, so this registration fails.
		register("laoli", "pw", "pw");
		waitFor(() -> "注册失败".equals(toast()));
		register("xiao_zhang", "pw", "pw");
		waitFor(screen::isFinishing);
		assertEquals("注册成功，请先登录", toast());
		assertEquals("ok", THApiClient.login(app, "xiao_zhang", "pw").getRet());
	}
}
