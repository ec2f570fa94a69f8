/*
 * Publishes a comment on one shop item. The "item_id" and "item_title" extras name the item, four
 * rating bars give the scores and an EditText gives the text. The publish button requires text,
 * then a login, and only then calls publish. publish reads the ratings, posts them with the stored
 * user name and password through THApiClient.postItemComment on a background thread, and reports
 * back through a Handler. Success finishes the screen; any other outcome keeps it open with the
 * text intact.
 */
package com.velvatec.app.ui.th;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

/**
 * 发表商品评论: 香气, 滋味, 耐泡, 叶形四项评分和评论内容
 */
public class ShopItemCommentPub extends BaseActivity {

	private String itemId;
	private EditText mContent;
	private RatingBar mXiangqi;
	private RatingBar mZiwei;
	private RatingBar mNaipao;
	private RatingBar mYexing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopitem_comment_pub);
		itemId = getIntent().getStringExtra("item_id");

		ImageView back = (ImageView) findViewById(R.id.shopitem_comment_pub_back);
		back.setOnClickListener(UIHelper.finish(this));
		TextView title = (TextView) findViewById(R.id.shopitem_comment_pub_title);
		title.setText(getIntent().getStringExtra("item_title"));
		mXiangqi = (RatingBar) findViewById(R.id.shopitem_comment_pub_xiangqi);
		mZiwei = (RatingBar) findViewById(R.id.shopitem_comment_pub_ziwei);
		mNaipao = (RatingBar) findViewById(R.id.shopitem_comment_pub_naipao);
		mYexing = (RatingBar) findViewById(R.id.shopitem_comment_pub_yexing);
		mContent = (EditText) findViewById(R.id.shopitem_comment_pub_content);

		Button publish = (Button) findViewById(R.id.shopitem_comment_pub_publish);
		publish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = mContent.getText().toString();
				AppContext ac = (AppContext) getApplication();
				// Content is checked before login, so an empty comment never leads to the login
				// screen; after logging in, the user taps publish again.
				if (StringUtils.isEmpty(content)) {
					UIHelper.ToastMessage(v.getContext(), "请输入评论内容");
				} else if (!ac.isLogin()) {
					UIHelper.showLoginDialog(ShopItemCommentPub.this);
				} else {
					publish(ac, content);
				}
			}
		});
	}

	/**
	 * Ratings are read on the UI thread before the worker starts. The int cast drops any fraction,
	 * so 3.5 stars is sent as "3".
	 */
	private void publish(final AppContext ac, final String content) {
		// 评分以整数字符串发送, 如 "4"
		final String xiangqi = String.valueOf((int) mXiangqi.getRating());
		final String ziwei = String.valueOf((int) mZiwei.getRating());
		final String naipao = String.valueOf((int) mNaipao.getRating());
		final String yexing = String.valueOf((int) mYexing.getRating());
		// 1: 发表成功, 0: 服务器拒绝, -1: AppException
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(ShopItemCommentPub.this, "评论成功");
					finish();
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(ShopItemCommentPub.this, ((PostResult) msg.obj).getReason());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ShopItemCommentPub.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					PostResult res = THApiClient.postItemComment(ac, ac.getLoginUserName(),
							ac.getLoginPassword(), itemId, content, xiangqi, ziwei, naipao, yexing);
					// Only a ret of "ok" closes the screen; any other ret toasts the server's
					// reason and leaves the text for another try.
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
