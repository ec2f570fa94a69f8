/*
 * Shows one forum thread, named by the "thread_id" extra, with its author, relative time, content
 * and comment list. onCreate only builds the views, the reply button and the Handler. onResume
 * starts loadThread, which fetches the thread on a new thread and hands it to the Handler as what
 * 1, or an AppException as -1. The reply button opens BBSCommentPub with the thread id, the shown
 * author and the content, and does nothing until the first load has arrived.
 */
package com.velvatec.app.ui.th;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.adapter.ListViewBBSCommentAdapter;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.Threads;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情: 话题作者, 时间, 内容, 下面是回复列表
 */
public class BBSDetail extends BaseActivity {

	private String threadId;
	private Threads thread;
	private String author;

	private TextView mAuthor;
	private TextView mDate;
	private TextView mContent;
	/**
	 * The adapter holds this same list, so the Handler clears and refills it and then notifies,
	 * rather than creating a new adapter.
	 */
	private List<Threads.ThreadComment> comments = new ArrayList<Threads.ThreadComment>();
	private ListViewBBSCommentAdapter adapter;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail);
		threadId = getIntent().getStringExtra("thread_id");

		ImageView back = (ImageView) findViewById(R.id.bbs_detail_back);
		back.setOnClickListener(UIHelper.finish(this));
		mAuthor = (TextView) findViewById(R.id.bbs_detail_author);
		mDate = (TextView) findViewById(R.id.bbs_detail_date);
		mContent = (TextView) findViewById(R.id.bbs_detail_content);

		adapter = new ListViewBBSCommentAdapter(this, comments, R.layout.comment_listitem);
		ListView list = (ListView) findViewById(R.id.bbs_detail_list);
		list.setAdapter(adapter);

		Button reply = (Button) findViewById(R.id.bbs_detail_reply);
		reply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 话题未加载时不能回复
				if (thread == null) return;
				Intent intent = new Intent(BBSDetail.this, BBSCommentPub.class);
				intent.putExtra("threadid", thread.getId());
				intent.putExtra("author", author);
				intent.putExtra("content", thread.getContent());
				startActivity(intent);
			}
		});

		// This must exist before onResume calls loadThread, which is why it is created within
		// onCreate.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					thread = (Threads) msg.obj;
					author = thread.getNickname();
					// Falls back to the username when the nickname is null or blank; this shown
					// name is also what the reply screen receives.
					if (StringUtils.isEmpty(author)) {
						author = thread.getUsername();
					}
					mAuthor.setText(author);
					// Shows the last reply time in the relative form of StringUtils.friendly_time,
					// or Unknown when it cannot be parsed.
					mDate.setText(StringUtils.friendly_time(thread.getLast_reply()));
					mContent.setText(thread.getContent());
					comments.clear();
					comments.addAll(thread.getComments());
					adapter.notifyDataSetChanged();
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(BBSDetail.this);
				}
			}
		};
	}

	/**
	 * 每次回到本页都重新加载, 发表的回复就会显示出来
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadThread();
	}

	private void loadThread() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = THApiClient.getThread((AppContext) getApplication(), threadId);
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
