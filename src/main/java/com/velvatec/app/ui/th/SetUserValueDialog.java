/*
 * Edits one field of the logged-in user's profile, chosen by the "kind" extra, and shows the
 * "title" extra as the heading. On confirm, the new value is written into the shared user object,
 * and the whole profile is sent on a background thread. The result comes back through a Handler on
 * the UI thread. On success, the updated user is saved to the app context, RESULT_OK is set and
 * the screen closes. On failure, the view switcher returns to the form.
 */
package com.velvatec.app.ui.th;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.bean.th.THUserInfo;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

import java.io.IOException;

public class SetUserValueDialog extends BaseActivity {

	private AutoCompleteTextView mValue;
	private Button userInfoCancelBtn;
	private Button userInfoYesBtn;
	/**
	 * Loaded at the end of onCreate. The confirm listener, which can only fire after onCreate
	 * returns, changes it in place before the update is sent.
	 */
	THUserInfo user;
	private ViewSwitcher mViewSwitcher;
	private InputMethodManager imm;

	/**
	 * A kind other than "desc" or "nickname" changes nothing locally, but the update is still sent
	 * with the existing values.
	 */
	private String setValueKind = "";
	private String title;
	private TextView mTitle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.set_user_value);
		setValueKind = this.getIntent().getStringExtra("kind");
		title = this.getIntent().getStringExtra("title");

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mTitle = (TextView) this.findViewById(R.id.userinfo_title);
		mTitle.setText(title);
		mViewSwitcher = (ViewSwitcher) this
				.findViewById(R.id.logindialog_view_switcher);
		mValue = (AutoCompleteTextView) this.findViewById(R.id.userinfo_value);
		userInfoCancelBtn = (Button) this.findViewById(R.id.userinfo_btn_cancel);
		userInfoCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		userInfoYesBtn = (Button) this.findViewById(R.id.userinfo_btn_yes);
		userInfoYesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				
				String value = mValue.getText().toString();
				
				if (StringUtils.isEmpty(value)) {
					
					UIHelper.ToastMessage(v.getContext(), "请输入新的值");
				} else {
					mViewSwitcher.showNext();
					
					// The literal is the receiver, so a null kind extra simply falls through both
					// branches.
					if("desc".equals(setValueKind)){
						user.setDesc(value);						
					}else if("nickname".equals(setValueKind)){
						user.setNickname(value);
					}					

					// Every profile field is sent, not only the edited one, with current values
					// taken from user.
					setUserInfo(user.getUsername(), user.getPasswd(), user.getDesc(), user.getNickname(), user.getThumb());
				}
			}
		});
		
		AppContext ac = (AppContext)getApplication();
		user = ac.getLoginInfo();
		
	}
	
	private void setUserInfo(final String username, final String pwd, final String desc, final String nickname, final String thumb) {

		// Its codes are 1 for an accepted update, 0 for a non-ok PostResult in obj, and -1 for an
		// AppException, including an IOException wrapped as a network error.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// On success the switcher is not moved back, because the activity finishes.
				if (msg.what == 1) {
					PostResult res = (PostResult)msg.obj;
					if(res != null){
						if (res.getRet().equals("ok")) {							
							AppContext appContext = (AppContext)getApplication();
							appContext.saveLoginInfo(user);
							// Prefixing with "" turns a null field into the text "null" instead of
							// storing null.
							appContext.nickname = "" + user.getNickname();
							appContext.desc = "" + user.getDesc();
							
							UIHelper.ToastMessage(SetUserValueDialog.this, "修改信息成功");
							setResult(RESULT_OK);
							finish();
						} else {
							UIHelper.ToastMessage(SetUserValueDialog.this, "修改失败：" + res.getReason());
						}					
					}
				} else if (msg.what == 0) {
					mViewSwitcher.showPrevious();
					// msg.obj is concatenated here, so the PostResult's string form is appended to
					// the message.
					UIHelper.ToastMessage(SetUserValueDialog.this,
							getString(R.string.msg_login_fail) + msg.obj);
				} else if (msg.what == -1) {
					mViewSwitcher.showPrevious();
					((AppException) msg.obj).makeToast(SetUserValueDialog.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					final PostResult ret = ac.updateUserInfo(username, pwd, desc, nickname, thumb);
					if (ret.getRet().equals("ok")) {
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
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = -1;
					// Wrapping the IOException lets the -1 branch show it the same way as any
					// other AppException.
					msg.obj = AppException.network(e);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

}
