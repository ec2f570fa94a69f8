/*
 * Login screen: checks that both fields are filled, then calls AppContext.login on a background
 * thread and reports the outcome through a Handler on the UI thread. A ret of "ok" closes the
 * screen, any other ret shows the server's reason, and an AppException shows its own toast. The
 * register button opens RegDialog on top of this screen.
 */
package com.velvatec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.th.RegDialog;

/**
 * 登录: 成功后用户连同密码保存在AppContext中
 */
public class LoginDialog extends BaseActivity {

	private EditText mUsername;
	private EditText mPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);

		mUsername = (EditText) findViewById(R.id.login_username);
		mPwd = (EditText) findViewById(R.id.login_password);

		Button login = (Button) findViewById(R.id.login_btn_login);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username = mUsername.getText().toString();
				String pwd = mPwd.getText().toString();
				// The username is checked first, so with both fields blank only the username
				// prompt appears; whitespace-only input counts as blank.
				if (StringUtils.isEmpty(username)) {
					UIHelper.ToastMessage(v.getContext(), "请输入用户名");
				} else if (StringUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(v.getContext(), "请输入密码");
				} else {
					login(username, pwd);
				}
			}
		});

		Button reg = (Button) findViewById(R.id.login_btn_reg);
		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginDialog.this, RegDialog.class));
			}
		});
	}

	private void login(final String username, final String pwd) {
		// 1: 登录成功, 0: 服务器拒绝, -1: AppException
		final Handler handler = new Handler() {
			// Runs on the thread that created the Handler, the UI thread that called login, so it
			// may show toasts and finish the activity.
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(LoginDialog.this, "登录成功");
					finish();
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(LoginDialog.this, ((PostResult) msg.obj).getReason());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(LoginDialog.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					PostResult res = ((AppContext) getApplication()).login(username, pwd);
					// Only a ret equal to "ok" counts as success; a null ret maps to 0 and shows
					// the reason.
					msg.what = "ok".equals(res.getRet()) ? 1 : 0;
					msg.obj = res;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
