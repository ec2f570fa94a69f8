/*
 * Lets the user write a reply to a forum thread. The thread id and author come from the launching
 * intent, the editor is pre-filled with an @-mention of that author, and the quoted text is shown
 * below it. When publish is pressed the text is checked for emptiness and the user for login. The
 * reply is then posted on a worker thread, and a main-thread handler closes the progress dialog
 * and either finishes or shows the error.
 */
package com.velvatec.app.ui.th;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;
import com.velvatec.app.widget.LinkView;

import java.io.UnsupportedEncodingException;

public class BBSCommentPub extends BaseActivity {
	public static final int CATALOG_NEWS = 1;
	public static final int CATALOG_POST = 2;
	public static final int CATALOG_TWEET = 3;
	public static final int CATALOG_ACTIVE = 4;
	public static final int CATALOG_MESSAGE = 4;
	public static final int CATALOG_BLOG = 5;
	private ImageView mBack;
	private Button mPublish;
	private EditText mContent;
	private LinkView mQuote;

	/**
	 * Falls back to 0 when the intent has no "threadid" extra, and that value would be posted as
	 * is.
	 */
	private int _threadid;
	private String _author;
	private String _content;
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_pub);
		initView();
	}

	private void initView() {
		_threadid = getIntent().getIntExtra("threadid", 0);
		_author = getIntent().getStringExtra("author");
		mBack = (ImageView) findViewById(R.id.comment_list_back);
		mPublish = (Button) findViewById(R.id.comment_pub_publish);
		mContent = (EditText) findViewById(R.id.comment_pub_content);
		// Pre-fills "@author " and moves the cursor to the end so typing continues after the
		// mention; a missing author extra yields "@null ".
		String comment = "@" + _author + " ";
		mContent.setText(comment);
		mContent.setSelection(mContent.getText().length());

		mBack.setOnClickListener(UIHelper.finish(this));
		mPublish.setOnClickListener(publishClickListener);

		mQuote = (LinkView) findViewById(R.id.comment_pub_quote);
		mQuote.setText(UIHelper.parseQuoteSpan(
				getIntent().getStringExtra("author"), getIntent()
						.getStringExtra("content")));
		mQuote.parseLinkText();
	}

	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_content = mContent.getText().toString();
			// Blank text only shows a toast; no request is made and the screen stays open.
			if (StringUtils.isEmpty(_content)) {
				UIHelper.ToastMessage(v.getContext(), "请输入评论内容");
			} else {
				AppContext ac = (AppContext) getApplication();
				if (!ac.isLogin()) {
					UIHelper.showLoginDialog(BBSCommentPub.this);
				} else {
					// Cancelable, so the user can dismiss it; the handler only dismisses it if it
					// is still referenced.
					mProgress = ProgressDialog.show(v.getContext(), null, "发表中···", true, true);
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (mProgress != null) {
								mProgress.dismiss();
							}
							// The worker sends what 1 with the PostResult when the call returns;
							// only a ret of "ok" counts as success and closes the screen,
							// otherwise the server's reason is shown.
							if (msg.what == 1) {
								PostResult res = (PostResult) msg.obj;
								if ("ok".equals(res.getRet())) {
									UIHelper.ToastMessage(BBSCommentPub.this, "回复成功");
									finish();
								} else {
									UIHelper.ToastMessage(BBSCommentPub.this, "回复失败：" + res.getReason());
								}
							} else {
								((AppException) msg.obj)
										.makeToast(BBSCommentPub.this);
							}
						}
					};

					// The reply is posted off the main thread; _threadid and _content are read
					// from fields set before the thread starts.
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							PostResult res = new PostResult();
							try {
								String images = "";
								res = ac.pubBBSReply(_threadid, _content, images);
								msg.what = 1;
								msg.obj = res;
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
			}
		}
	};
}
