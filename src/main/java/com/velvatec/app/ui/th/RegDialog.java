/*
 * Registration screen that validates a username and password on the UI thread, then registers them
 * on a background thread and reports the outcome back through a Handler. The ViewSwitcher moves to
 * its next child when the request starts. Each failure branch moves it back so the form shows
 * again, while success closes the screen. When the screen is created, the username and password
 * fields are prefilled from any stored login info.
 */
package com.velvatec.app.ui.th;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.bean.th.THUserInfo;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

import java.io.UnsupportedEncodingException;

public class RegDialog extends BaseActivity {

	private AutoCompleteTextView mUsername;
	private EditText mPwd;
	private EditText mPwdConfirm;
	private Button btn_reg;

	private ViewSwitcher mViewSwitcher;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reg_dialog);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		mViewSwitcher = (ViewSwitcher) this
				.findViewById(R.id.regdialog_view_switcher);
		mUsername = (AutoCompleteTextView) this.findViewById(R.id.reg_username);
		mPwd = (EditText) this.findViewById(R.id.reg_password);
		mPwdConfirm = (EditText) this.findViewById(R.id.reg_passwd_confirm);
		btn_reg = (Button) this.findViewById(R.id.reg_btn_reg);

		btn_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘

				String username = mUsername.getText().toString();
				String pwd = mPwd.getText().toString();
				String pwdConfirm = mPwdConfirm.getText().toString();

				// Checks run in this order and stop at the first that fails, so only one toast
				// appears. For example, an empty username is reported before the password is
				// looked at.
				if (StringUtils.isEmpty(username)) {
					UIHelper.ToastMessage(v.getContext(), "请输入用户名");
				} else if (!StringUtils.isUsername(username)) {
					UIHelper.ToastMessage(v.getContext(),
							"用户名只能包括字符和数字以及下划线，不能以数字开头");
				} else if (StringUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(v.getContext(), "请输入密码");
				} else if (StringUtils.isEmpty(pwdConfirm) || !pwd.equals(pwdConfirm)) {
					UIHelper.ToastMessage(v.getContext(), "两次输入密码不一致");
				} else {
					// Switches views before the request starts. The handler's failure branches
					// call showPrevious to undo this.
					mViewSwitcher.showNext();
					// This form always passes an empty phone value.
					reg(username, pwd, "");
				}
			}
		});
		
		AppContext ac = (AppContext)getApplication();
        
        THUserInfo user = ac.getLoginInfo();
		
        // The prefilled username is selected so typing replaces it. The confirmation field is
        // never prefilled, so a prefilled password still has to be confirmed by hand.
        if(user != null){
    		if(!StringUtils.isEmpty(user.getUsername())){
    			mUsername.setText(user.getUsername());
    			mUsername.selectAll();
    		}      	
    		if(!StringUtils.isEmpty(user.getPasswd())){
    			mPwd.setText(user.getPasswd());	
    		}
    	}
	}


	private void reg(final String username, final String pwd, final String phone) {

		// The Handler is created on the UI thread, so handleMessage runs there and may touch
		// views. Its codes are 1 for success, 0 for a rejected or null result, and -1 for an
		// AppException carried in obj.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(RegDialog.this, "注册成功，请先登录", Toast.LENGTH_LONG);
					RegDialog.this.finish();
				} else if (msg.what == 0) {
					mViewSwitcher.showPrevious();
					UIHelper.ToastMessage(RegDialog.this, "注册失败");
				} else if (msg.what == -1) {
					mViewSwitcher.showPrevious();
					((AppException) msg.obj).makeToast(RegDialog.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					final PostResult ret = ac.reg(username, pwd, phone);
					// A null result is counted as a failure (code 0) instead of raising an error.
					if (ret != null && ret.getRet().equals("ok")) {
						msg.what = 1;
						msg.obj = ret;
					} else {
						msg.what = 0;
						msg.obj = ret;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and then still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
