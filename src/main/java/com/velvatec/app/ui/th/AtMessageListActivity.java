/*
 * Shows the user's @-mention messages in two pull-to-refresh lists, unread and read, with header
 * buttons that switch which list is visible. One background fetch in loadLvUnReadMessagesData
 * returns all messages for the logged-in user. lvUnReadMessageHandler then splits them by their
 * read field and refills both lists, so any refresh or load-more from either list reloads both.
 * Each list's tag holds a load state that the scroll listeners check before starting another
 * fetch. Tapping a message opens its forum or question detail, and in the unread list it also asks
 * the server to mark the message read.
 */
package com.velvatec.app.ui.th;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.adapter.ListViewAtMessageAdapter;
import com.velvatec.app.bean.th.AtMessages;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;
import com.velvatec.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AtMessageListActivity extends BaseActivity{
	private ImageView mBack;
	private ImageView mRefresh;
	private ProgressBar mHeadProgress;
	private AppContext appContext;
	private Button btnUnRead,btnReaded;
	private PullToRefreshListView lvUnReadMessage;
	private ListViewAtMessageAdapter lvUnReadMessageAdapter;
	/**
	 * The adapter is given this list object once, so the handler must clear and refill it in place
	 * rather than assign a new list, or the adapter would keep showing stale rows.
	 */
	private List<AtMessages.AtMessage> lvUnReadMessageData=new ArrayList<AtMessages.AtMessage>();
	private View lvUnReadMessage_footer;
	private TextView lvUnReadMessage_foot_more;
	private ProgressBar lvUnReadMessage_foot_progress;
	/**
	 * Raised on each load-more, but loadLvUnReadMessagesData does not pass it to the fetch, so
	 * every load returns the same full set.
	 */
	private int curUnReadMessagePageIndex = 1;// 默认开始页数
	private Handler lvUnReadMessageHandler;
	
	private PullToRefreshListView lvReadedMessage;  
    private ListViewAtMessageAdapter lvReadedMessageAdapter;  
    private List<AtMessages.AtMessage> lvReadedMessageData=new ArrayList<AtMessages.AtMessage>(); 
    private View lvReadedMessage_footer;  
    private TextView lvReadedMessage_foot_more;  
    private ProgressBar lvReadedMessage_foot_progress;
    private int curReadedMessagePageIndex = 1;// 默认开始页数  
    
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atmessages_list);
		appContext=(AppContext)getApplication();
		initHeaderView();//初始化头
		initUnReadMesagesListView();//初始化未读消息列表
		initReadedMesagesListView();//初始化已读消息列表
		// Created on the UI thread in onCreate, so handleMessage runs on the main thread and may
		// touch views posted from the loader's worker thread; it serves both lists.
		lvUnReadMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The loader sends what 0 with an AtMessages on success and -1 with an
				// AppException on failure.
				if (msg.what >= 0) {
					// Tag 3 puts both lists in a state the scroll listeners ignore, since they
					// only start a load when the tag is 1.
					lvUnReadMessage.setTag(3);
					lvReadedMessage.setTag(3);
					lvUnReadMessage_foot_more.setText(R.string.load_full);
					lvReadedMessage_foot_more.setText(R.string.load_full);
					lvUnReadMessage_foot_progress.setVisibility(View.GONE);
					lvReadedMessage_foot_progress.setVisibility(View.GONE);
					// listview数据处理
					AtMessages atmsg = (AtMessages) msg.obj;
					
					// Both lists are replaced, not appended to, so a load-more shows the same
					// content as a refresh.
					lvUnReadMessageData.clear();
					lvReadedMessageData.clear();
					
					ArrayList<AtMessages.AtMessage> unread = new ArrayList<AtMessages.AtMessage>(),
							read = new ArrayList<AtMessages.AtMessage>();
					// A message whose read field is neither "read" nor "unread" is left out of
					// both lists.
					for(AtMessages.AtMessage m : atmsg.getAtmessages()){
						if("read".equals(m.getRead())){
							read.add(m);
						}
						else if("unread".equals(m.getRead())){
							unread.add(m);
						}
					}
					AtMessages.AtMessage empty1 = new AtMessages().new AtMessage();
					AtMessages.AtMessage empty2 = new AtMessages().new AtMessage();
					AtMessages.AtMessage empty3 = new AtMessages().new AtMessage();
					AtMessages.AtMessage empty4 = new AtMessages().new AtMessage();
					AtMessages.AtMessage empty5 = new AtMessages().new AtMessage();
					// Short lists are padded with five placeholder items, for example 2 unread
					// messages give 7 rows; the same five instances are shared by both lists, and
					// taps on them stop when their tag is null or their id is empty.
					if(unread.size() <= 4){
						unread.add(empty1);
						unread.add(empty2);
						unread.add(empty3);
						unread.add(empty4);
						unread.add(empty5);
					}
					if(read.size() <= 4){
						read.add(empty1);
						read.add(empty2);
						read.add(empty3);
						read.add(empty4);
						read.add(empty5);
					}
					lvUnReadMessageData.addAll(unread);
					lvReadedMessageData.addAll(read);
					
					// Must follow the in-place refill so the ListViews redraw from the updated
					// backing lists.
					lvUnReadMessageAdapter.notifyDataSetChanged();
					lvReadedMessageAdapter.notifyDataSetChanged();
					mHeadProgress.setVisibility(ProgressBar.GONE);// 隐藏进度条
					// Both lists end their pull-to-refresh state, whichever one started the load.
					lvReadedMessage.onRefreshComplete();
					lvUnReadMessage.onRefreshComplete();
				} else {
					mHeadProgress.setVisibility(ProgressBar.GONE);
					lvReadedMessage.onRefreshComplete();
					lvUnReadMessage.onRefreshComplete();
					((AppException) msg.obj).makeToast(AtMessageListActivity.this);
				}

			}
		};

		//初次加载 
		loadLvUnReadMessagesData(lvUnReadMessageHandler, 2);
	}
	
	/**
	 * Unread is the list shown first, so its button starts disabled; each button then shows its
	 * own list, hides the other, and disables itself.
	 */
	private void initHeaderView() {
		mBack = (ImageView) findViewById(R.id.atmessages_back);
		mRefresh=(ImageView) findViewById(R.id.atmessages_refresh);
		mHeadProgress = (ProgressBar) findViewById(R.id.atmessages_head_progress);
		mBack.setOnClickListener(UIHelper.finish(this));
		btnUnRead=(Button)findViewById(R.id.atmessages_btn_unread);
		btnUnRead.setEnabled(false);
		btnReaded=(Button)findViewById(R.id.atmessages_btn_read);
		btnUnRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvUnReadMessage.setVisibility(View.VISIBLE);
				lvReadedMessage.setVisibility(View.GONE);
				btnReaded.setEnabled(true);
				btnUnRead.setEnabled(false);
			}
		});
		btnReaded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvUnReadMessage.setVisibility(View.GONE);
				lvReadedMessage.setVisibility(View.VISIBLE);
				btnReaded.setEnabled(false);
				btnUnRead.setEnabled(true);
			}
		});
	}
	/**
	 * Shows the header progress, then fetches on a new thread so the network call stays off the
	 * main thread; the result goes back through handler. The action argument is not read, so the
	 * first load, refresh and load-more all run the same fetch.
	 */
	private void loadLvUnReadMessagesData(final Handler handler,final int action) {
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String username=appContext.getLoginUserName();
					AtMessages list = appContext.getAtMessage(username);
					msg.obj = list;
					msg.what = 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Builds the unread list: adapter over lvUnReadMessageData, a footer row for load-more text
	 * and progress, and click, scroll and pull-to-refresh listeners.
	 */
	private void initUnReadMesagesListView() {
		lvUnReadMessageAdapter = new ListViewAtMessageAdapter(this,
				lvUnReadMessageData, R.layout.atmessage_adapter_item);

		// 添加页脚视图
		lvUnReadMessage_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvUnReadMessage_foot_more = (TextView) lvUnReadMessage_footer
				.findViewById(R.id.listview_foot_more);
		lvUnReadMessage_foot_progress = (ProgressBar) lvUnReadMessage_footer
				.findViewById(R.id.listview_foot_progress);

		lvUnReadMessage = (PullToRefreshListView) findViewById(R.id.atmessages_unread_list);
		// 添加底部的进度条
		lvUnReadMessage.addFooterView(lvUnReadMessage_footer);
		// 添加适配器
		lvUnReadMessage.setAdapter(lvUnReadMessageAdapter);
		// 添加item监听器
		lvUnReadMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvUnReadMessage_footer)
					return;

				// The AtMessage is taken from the tag of the row itself when it is a TextView,
				// otherwise from its atmessage_info child; rows without that child are ignored.
				AtMessages.AtMessage at = null;

				if (view instanceof TextView)
					at = (AtMessages.AtMessage) view.getTag();
				else {
					TextView tv = (TextView) view
							.findViewById(R.id.atmessage_info);
					if (tv == null)
						return;
					at = (AtMessages.AtMessage) tv.getTag();
				}

				// 判断是否有数据
				if (at == null || at.getId().equals(""))
					return;

				// 跳转到正确的界面
				if ("forum".equals(at.getType())) {
					// Type "forum" opens the forum thread detail; any other type opens the
					// question detail, both keyed by the message's from_id. Marking read is
					// requested only after navigation starts.
					UIHelper.showBBSDetailById(view.getContext(),
							at.getFrom_id());
				} else {
					UIHelper.showQuestionDetailById(view.getContext(),
							at.getFrom_id());
				}

				// 标记已读
				AtMessageListActivity.this.setMessageReaded(
						appContext.getLoginUserName(), at.getId());
			}
		});

		lvUnReadMessage.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh header keeps tracking scroll state even
				// when no load-more follows.
				lvUnReadMessage.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (lvUnReadMessageData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw if the footer is not attached; that case counts as
				// not scrolled to the end.
				try {
					if (view.getPositionForView(lvUnReadMessage_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Load-more starts only from state 1 and moves to 2 at once, so further scroll
				// events cannot start a second fetch while one is running.
				int lvDataState = StringUtils.toInt(lvUnReadMessage.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvUnReadMessage.setTag(2);
					lvUnReadMessage_foot_more.setText(R.string.load_ing);
					lvUnReadMessage_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					curUnReadMessagePageIndex++;

					loadLvUnReadMessagesData(lvUnReadMessageHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvUnReadMessage.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

		});
		// A pull on either list runs the same full fetch, so both lists are refreshed together.
		lvUnReadMessage.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvUnReadMessagesData(lvUnReadMessageHandler, 2);
			}
		});

	}
	
	/**
	 * Same setup as the unread list over lvReadedMessageData, except a tap only navigates and
	 * never marks anything read.
	 */
	private void initReadedMesagesListView(){
		lvReadedMessageAdapter=new ListViewAtMessageAdapter(this,lvReadedMessageData,R.layout.atmessage_adapter_item);
		lvReadedMessage_footer=getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvReadedMessage_foot_more=(TextView) lvReadedMessage_footer.findViewById(R.id.listview_foot_more);
		lvReadedMessage_foot_progress=(ProgressBar) lvReadedMessage_footer.findViewById(R.id.listview_foot_progress);
		lvReadedMessage=(PullToRefreshListView) findViewById(R.id.atmessages_readed_list);
		lvReadedMessage.addFooterView(lvReadedMessage_footer);
		lvReadedMessage.setAdapter(lvReadedMessageAdapter);
		lvReadedMessage.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击头部、底部栏无效
				if(position==0||view==lvReadedMessage_footer)return;
				AtMessages.AtMessage at=null;
				if(view instanceof TextView)
					at=(AtMessages.AtMessage) view.getTag();
				else{
					TextView tv=(TextView) view.findViewById(R.id.atmessage_info);
					if(tv==null)return;
					at=(AtMessages.AtMessage) tv.getTag();
				}
				if(at==null||at.getId().equals(""))return;
				
				//跳转到正确的界面
				if("forum".equals(at.getType())){
					UIHelper.showBBSDetailById(view.getContext(), at.getFrom_id());
				}
				else{	
					UIHelper.showQuestionDetailById(view.getContext(), at.getFrom_id());
				}
				
			}
		});
		lvReadedMessage.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvReadedMessage.onScrollStateChanged(view, scrollState);
				if(lvReadedMessageData.isEmpty())return;
				
				//判断是否滚动到底部
				boolean scrollEnd=false;
				try{
					if(view.getPositionForView(lvReadedMessage_footer)==view.getLastVisiblePosition())
						scrollEnd=true;
				}catch(Exception e){
					scrollEnd=false;
				}
				
				int lvDataState=StringUtils.toInt(lvReadedMessage.getTag());
				if(scrollEnd&&lvDataState==1){
					lvReadedMessage.setTag(2);
					lvReadedMessage_foot_more.setText(R.string.load_ing);
					lvReadedMessage_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					curReadedMessagePageIndex++;
					
					// Uses the unread loader and handler, so a load-more here also refills the
					// unread list.
					loadLvUnReadMessagesData(lvUnReadMessageHandler,3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvReadedMessage.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
		});
		lvReadedMessage.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {  
            @Override  
            public void onRefresh() {  
            	loadLvUnReadMessagesData(lvUnReadMessageHandler,2);  
            }  
        });  
		
	}
	
	/**
	 * Calls markReadAtMessage on a worker thread, but the Message it builds is not sent to any
	 * handler, so neither list changes until the next load.
	 */
	private void setMessageReaded(final String username, final String messageId) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					PostResult r = appContext.markReadAtMessage(username, messageId);
					msg.obj = r;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
			}
		}.start();
	}
}
