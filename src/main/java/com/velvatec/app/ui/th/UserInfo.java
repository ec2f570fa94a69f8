/*
 * Shows another user's profile for the username passed in the intent. While a loading dialog is
 * shown, a worker thread fetches the profile through the application object. It then posts either
 * the profile with what 1 or the exception with what -1 to a handler, which fills the views on the
 * main thread.
 */
package com.velvatec.app.ui.th;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.THUserInfo;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;
import com.velvatec.app.widget.LoadingDialog;

public class UserInfo extends BaseActivity {
	
	private AppContext appContext;
	private Handler mHandler;
	private LoadingDialog loading;
	
	private ImageView back;
	private ImageView face;
	private TextView usernameTv;
	private TextView nicknameTv;
	private TextView descTv;
	private TextView gradeTv;
	private TextView pointTv;

	private THUserInfo user;
	private String    username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_user_info);
		appContext = (AppContext) getApplication();
		username = getIntent().getStringExtra("username");
		initView();
		initData();
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.user_info_back);
		back.setOnClickListener(UIHelper.finish(this));
		
		face = (ImageView) findViewById(R.id.user_info_userface);
		
		usernameTv = (TextView) findViewById(R.id.user_info_username);
		nicknameTv = (TextView) findViewById(R.id.user_info_nickname);
		descTv = (TextView) findViewById(R.id.user_info_desc);
		gradeTv = (TextView) findViewById(R.id.user_info_grade);
		pointTv = (TextView) findViewById(R.id.user_info_point);
	}
	
	private void initData() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is closed whatever the outcome, including a successful fetch that
				// returned null, which then shows nothing else.
				if (loading != null) {
					loading.dismiss();
				}
				if (msg.what == 1 && msg.obj != null) {
					user = (THUserInfo) msg.obj;
					String faceURL = "http://www.shop.example/static/tea/threadimages/" + user.getThumb();
					
					// The face is loaded from the network only when a thumbnail is set and the
					// address does not end in portrait.gif. Otherwise the default face is shown.
					if (!faceURL.endsWith("portrait.gif") && !StringUtils.isEmpty(user.getThumb()))
						UIHelper.showUserFace(face, faceURL);
					else
						face.setImageResource(R.drawable.widget_dface);
					
					// The username comes from the intent, not from the fetched profile.
					usernameTv.setText(username);
					nicknameTv.setText(user.getNickname());
					descTv.setText("个人简介：" + user.getDesc());
					gradeTv.setText(user.getGrade());
					pointTv.setText(user.getPoint());
					
				} else if (msg.obj != null) {
					((AppException) msg.obj).makeToast(UserInfo.this);
				}
			}
		};
		
		loading = new LoadingDialog(this);
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					THUserInfo user = appContext.getUserInfo(username);
					msg.what = 1;
					msg.obj = user;
				} catch (AppException e) {
					e.printStackTrace();
					// The exception travels in the message so the handler can show its toast.
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
