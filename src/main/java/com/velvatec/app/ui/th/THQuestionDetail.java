/*
 * Shows one question with its answers and lets a logged-in user post a reply. onCreate reads the
 * question id, binds the views in initView, then initData builds two main-thread handlers and
 * starts background loads: one fills the header with the question, the other fills, replaces or
 * extends the answer list. Each load runs on its own thread, writes the shared questionDetail
 * field and posts a Message whose what, obj and arg1 tell the handler what to do. Posting a reply
 * also runs on a thread, and on success it reloads the answers. Unsent reply text is kept as a
 * draft under a key tied to this question.
 */
package com.velvatec.app.ui.th;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.adapter.ListViewQuestionAnswerAdapter;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.bean.th.Question;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;
import com.velvatec.app.widget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class THQuestionDetail extends BaseActivity
{
	/**
	 * Paging state of the answer list. 0x001 means another page may follow, 0x003 means the last
	 * page arrived and 0x004 means the list is empty. Only 0x001 lets a scroll to the bottom start
	 * another load. It starts at 0, so scrolling does nothing until the first answer response
	 * arrives.
	 */
	private int curLvDataState;
	private static final int DATA_LOAD_ING=0x001;
	private static final int DATA_LOAD_COMPLETE=0x002;

	private LinearLayout mLinearlayout;
	private ImageView mBack;
	private ImageView mRefresh;
	private ProgressBar mProgressbar;

	private InputMethodManager imm;
	private ViewSwitcher mFootViewSwitcher; 
	
	private Button mFootPubcomment;
	private ImageView mFootEditebox;
	private EditText mFootEditer;

	private Handler mHandler;
	private Handler mCommentHandler;

    private Question questionDetail;

	/**
	 * Captured when the reply button is pressed; the reply thread reads _content later, so the
	 * text sent is the text at that moment.
	 */
	private int _catalog;
    private String _content;
	private String question_id;
	private int curCatalog;
	private int curId;

	private PullToRefreshListView mLvComment;
	private ListViewQuestionAnswerAdapter lvCommentAdapter;
	private List<Question.Answer> lvCommentData=new ArrayList<Question.Answer>();
	private View lvHeader;
	private View lvComment_footer;
	private TextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	
	/**
	 * Running count of answers received. Actions 0x001 and 0x002 set it to the response size and
	 * action 0x003 adds to it. It is divided by 20 to pick the next page.
	 */
	private int lvSumData;
	
	//发表评论
	private ProgressDialog mProgress;
	/**
	 * initView appends the catalog and id to this key, so each question keeps its own draft; with
	 * id 57 and catalog 3 the key becomes temp_comment_3_57.
	 */
	private String tempCommentKey = "temp_comment";
	private static final int DEFAULT_AUDIO_TIME=60;
	
	//顶部帖子信息
	private ImageView  userface;
	private TextView  username;
	private TextView  date;
	private TextView  commentCount;
	private ImageView answered;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	private TextView  content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thquestion_detail);
		// initView parses this same extra as an int, so it must be a decimal number string.
		this.question_id=getIntent().getStringExtra("question_id");
		// Order matters: initData's handlers and loaders use the views and the draft key that
		// initView sets up.
		initView();
		initData();
	}

	/**
	 * 隐藏输入框，
	 * 输入法
	 * @param v
	 */
	private void hideEditor(View v){
		//隐藏输入法
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		//隐藏评论框
		if(mFootViewSwitcher.getDisplayedChild() == 1){
			// Child 1 of the switcher is the editor and child 0 is the bar that opens it.
			// Switching back only when the editor is showing keeps repeated calls from flipping
			// the switcher.
			mFootViewSwitcher.setDisplayedChild(0);
			mFootEditer.clearFocus();
			mFootEditer.setVisibility(View.GONE);
		}
	}

	/**
	 * 顶部刷新按钮点击事件
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideEditor(v);
			// Action 0x002 forces a server refresh, replaces the list and ends the pull-to-refresh
			// header, the same path as a pull gesture.
			loadLvCommentData(question_id, curCatalog, 0, mCommentHandler,0x002);
		}
	};
	
	/**
	 * 用户头像按钮点击事件
	 */
	private View.OnClickListener faceClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// questionDetail stays null until a loader thread stores a result, so taps before that
			// do nothing.
			if(questionDetail!=null)
				UIHelper.showUserInfo(v.getContext(), questionDetail.getUsername());
		}
	};
	
	/**
	 * 帖子图片按钮点击事件
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(questionDetail!=null)
				UIHelper.showImageSwitchDialog(v.getContext(),questionDetail.getImages());
		}
	};
	
	/**
	 * what DATA_LOAD_ING means loading and DATA_LOAD_COMPLETE means done. obj 1 marks the first
	 * load, when the content area is hidden until the question arrives.
	 */
	private void headButtonSwitch(int what,int obj){
		switch(what){
		case DATA_LOAD_ING:
			if(obj==1){//第一次加载
				mLinearlayout.setVisibility(View.GONE);
			}
			mProgressbar.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.GONE);
			break;
		case DATA_LOAD_COMPLETE:
			mLinearlayout.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.GONE);
			mRefresh.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 发布评论
	 */
	private View.OnClickListener commentpubClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			_catalog = curCatalog;
			_content = mFootEditer.getText().toString();
			//数据判断
			if(StringUtils.isEmpty(_content)){
				UIHelper.ToastMessage(v.getContext(), "请输入回复内容");
				return;
			}
			//判断登录
			final AppContext ac = (AppContext)getApplication();
			// The login check comes before the progress dialog and thread, so a logged-out user
			// sends nothing.
			if(!ac.isLogin()){
				UIHelper.showLoginDialog(THQuestionDetail.this);
				return;
			}
			//提交数据
			mProgress = ProgressDialog.show(v.getContext(), null, "发布中···", true, true);
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (mProgress!=null)
						mProgress.dismiss();
					// Only a result whose ret is "ok" resets the editor, reloads the answers and
					// deletes the saved draft. Any other ret just closes the dialog and keeps the
					// text and draft. A failure message carries the AppException to show as a
					// toast.
					if (msg.what == 1&&msg.obj!=null) {
						PostResult res = (PostResult)msg.obj;
						if("ok".equals(res.getRet())){
							UIHelper.ToastMessage(THQuestionDetail.this, "回答成功");
							mFootViewSwitcher.setDisplayedChild(0); 
							mFootEditer.clearFocus();
							mFootEditer.setText("");
							mFootEditer.setVisibility(View.GONE);
							imm.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
							//刷新数据
							loadLvCommentData(question_id, curCatalog, 0, mCommentHandler,0x002);
							//清除保存的缓存
							ac.removeProperty(tempCommentKey);
						}
					}else{
						((AppException)msg.obj).makeToast(THQuestionDetail.this);
					}
				}
			};
			// The network call runs off the main thread, and the handler, created on the main
			// thread, applies the result to the views.
			new Thread(){
				public void run() {
					Message msg = new Message();
					PostResult res = new PostResult();
					try {
						// The reply is posted with an empty images string, so it carries text
						// only.
						String images = "";
						res = ac.pubQuestionReply(question_id, _content, images);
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
	};
	
	private void initView()
	{
		//帖子评论
		curId=Integer.parseInt(getIntent().getStringExtra("question_id"));
		curCatalog=0x003;
		if(curId>0)
			tempCommentKey=tempCommentKey+"_"+curCatalog+"_"+curId;		
		
		mBack = (ImageView)findViewById(R.id.thquestion_detail_back);
		mRefresh = (ImageView)findViewById(R.id.thquestion_detail_refresh);
		mLinearlayout=(LinearLayout)findViewById(R.id.thquestion_detail_linearlayout);
		mProgressbar=(ProgressBar)findViewById(R.id.thquestion_detail_head_progress);
		
		// The back arrow closes the activity.
		mBack.setOnClickListener(UIHelper.finish(this));
		mRefresh.setOnClickListener(refreshClickListener);
		
		//初始化编辑器
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		mFootViewSwitcher = (ViewSwitcher)findViewById(R.id.thquestion_detail_foot_viewswitcher);
		mFootPubcomment = (Button)findViewById(R.id.thquestion_detail_foot_pubcomment);
		mFootPubcomment.setOnClickListener(commentpubClickListener);
		mFootEditebox = (ImageView)findViewById(R.id.thquestion_detail_footbar_editebox);
		// Opening the editor flips the switcher to child 1, focuses the text field and asks for
		// the soft keyboard.
		mFootEditebox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFootViewSwitcher.showNext();
				mFootEditer.setVisibility(View.VISIBLE);
				mFootEditer.requestFocus();
				mFootEditer.requestFocusFromTouch();
				imm.showSoftInput(mFootEditer, 0);
			}
		});
		mFootEditer = (EditText)findViewById(R.id.thquestion_detail_foot_editer);
		mFootEditer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				showIMM();
			}
		});
		// While the editor has focus, Back closes the editor instead of the activity; returning
		// true consumes the key.
		mFootEditer.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				//点击回退按键
				if(keyCode == KeyEvent.KEYCODE_BACK){
					hideEditor(v);
					return true;
				}
				return false;
			}
		});
		// The watcher saves each edit under the draft key, and the next call puts back any draft
		// left from a previous visit.
		mFootEditer.addTextChangedListener(UIHelper.getTextWatcher(this,tempCommentKey));
		//显示临时编辑内容
		UIHelper.showTempEditContent(this,mFootEditer,tempCommentKey);
		
		//初始化帖子内容头部
		lvHeader=View.inflate(this, R.layout.thquestion_detail_content, null);
		userface=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_userface);
		username=(TextView)lvHeader.findViewById(R.id.thquestion_listitem_username);
		date=(TextView)lvHeader.findViewById(R.id.thquestion_listitem_date);
		commentCount=(TextView)lvHeader.findViewById(R.id.thquestion_listitem_commentCount);
		answered=(ImageView)lvHeader.findViewById(R.id.tquestion_listitem_ended);
		image1=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_image1);
		image2=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_image2);
		image3=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_image3);
		image4=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_image4);
		image5=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_image5);
		image6=(ImageView)lvHeader.findViewById(R.id.thquestion_listitem_image6);
		content=(TextView)lvHeader.findViewById(R.id.thquestion_listitem_content);
				
		lvComment_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvComment_foot_more = (TextView)lvComment_footer.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar)lvComment_footer.findViewById(R.id.listview_foot_progress);
		
		//初始化QuestionAnswerList
		lvCommentAdapter = new ListViewQuestionAnswerAdapter(this, lvCommentData,R.layout.question_detail_answer_listitem);
		
		mLvComment = (PullToRefreshListView)findViewById(R.id.thquestion_detail_commentlist);		
		// The header and footer are added before setAdapter, because ListView needs them in place
		// before the adapter is set.
		mLvComment.addHeaderView(lvHeader);//注意添加顺序
		mLvComment.addFooterView(lvComment_footer);//注意添加顺序
		mLvComment.setAdapter(lvCommentAdapter);	
		mLvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The widget's own scroll handling is called first, so the pull-to-refresh gesture
				// keeps working under this listener.
				mLvComment.onScrollStateChanged(view, scrollState);
				
				//数据为空--不用继续下面代码了
				if(lvCommentData.size() == 0) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer is at the last visible position only when the list is scrolled to
					// its end; any exception is treated as not at the end.
					if(view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition()){
                        scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
						
				if(scrollEnd && curLvDataState==0x001){//滚动到底
					//在有更多的情况下
                    mLvComment.setTag(DATA_LOAD_COMPLETE);
                    lvComment_foot_more.setText(R.string.load_ing);
                    lvComment_foot_progress.setVisibility(View.VISIBLE);
                    // With 40 answers loaded, pageIndex is 40/20 = 2.
                    int pageIndex = lvSumData/20;
                    // Action 0x003 appends the new answers, skipping ones already in the list.
                    loadLvCommentData(question_id, curCatalog, pageIndex, mCommentHandler,3);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLvComment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});	
		mLvComment.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull gesture uses the same refresh action, 0x002, as the refresh button.
				loadLvCommentData(question_id, curCatalog, 0, mCommentHandler,2);
			}
		});			
	}

	private void initData()
	{
        //第一次加载数据
        mHandler = new Handler(){
			public void handleMessage(Message msg) {
				// The header is shown again whatever the result, ending the hidden state set for
				// the first load.
				headButtonSwitch(DATA_LOAD_COMPLETE,1);
				if(msg.what == 1){
                    // The nickname is shown if present; if it is null or empty, the username is
                    // shown.
                    String tUsername=questionDetail.getNickname();
                    if (tUsername==null || tUsername.equals(""))
                        tUsername=questionDetail.getUsername();
                    username.setText(tUsername);
                    username.setOnClickListener(faceClickListener);
                    date.setText(StringUtils.friendly_time(questionDetail.getCreate_time()));
                    // The reply count is the size of the answers list in the loaded question.
                    commentCount.setText("回复："+questionDetail.getAnswers().size());
                    content.setText(questionDetail.getContent());
                    // ended is compared as the string "true"; any other value leaves the default
                    // icon.
                    if("true".equals(questionDetail.getEnded())){
                        answered.setImageResource(R.drawable.ask_answered);
                    }

                    // The thumb name is URL-encoded and added to a fixed image path. A path ending
                    // in portrait.gif or an empty thumb gets the default avatar instead.
                    String faceURL="http://www.app-host.example/static/tea/threadimages/"+URLEncoder.encode(questionDetail.getThumb());
                    if(faceURL.endsWith("portrait.gif")||StringUtils.isEmpty(questionDetail.getThumb()))
                        userface.setImageResource(R.drawable.widget_dface);
                    else
                        UIHelper.showUserFace(userface,faceURL);

                    // Images come as a comma-separated list. Slot i fills imageN+1, and entries
                    // past the sixth are ignored. Empty entries are skipped but still use up a
                    // slot, so "a,,b" fills image1 and image3.
                    String imags[]=questionDetail.getImages().split(",");
                    int len=imags.length;
                    for(int i=0;i<len;i++) {
                        if (imags[i].equals(""))
                            continue;
                        String imgPath="http://www.app-host.example/static/tea/threadimages/"+URLEncoder.encode(imags[i])+".thumb.jpg";
                        if(StringUtils.isEmpty(imgPath))
                            continue;
                        if (i==0) {
                            UIHelper.showLoadImage(image1, imgPath, null);
                            image1.setVisibility(View.VISIBLE);
                            image1.setOnClickListener(imageClickListener);
                        } else if (i==1) {
                            UIHelper.showLoadImage(image2, imgPath, null);
                            image2.setVisibility(View.VISIBLE);
                            image2.setOnClickListener(imageClickListener);
                        }else if (i==2) {
                            UIHelper.showLoadImage(image3, imgPath, null);
                            image3.setVisibility(View.VISIBLE);
                            image3.setOnClickListener(imageClickListener);
                        }else if (i==3) {
                            UIHelper.showLoadImage(image4, imgPath, null);
                            image4.setVisibility(View.VISIBLE);
                            image4.setOnClickListener(imageClickListener);
                        }else if (i==4) {
                            UIHelper.showLoadImage(image5, imgPath, null);
                            image5.setVisibility(View.VISIBLE);
                            image5.setOnClickListener(imageClickListener);
                        }else if (i==5) {
                            UIHelper.showLoadImage(image6, imgPath, null);
                            image6.setVisibility(View.VISIBLE);
                            image6.setOnClickListener(imageClickListener);
                        }
                    }
				}
				else if(msg.what == 0){
					// what 0 means the loader found no question or one without a username.
					UIHelper.ToastMessage(THQuestionDetail.this, R.string.msg_load_is_null);
				}
				else{
					((AppException)msg.obj).makeToast(THQuestionDetail.this);
				}
			}
		};
		// The question is loaded from cache (isRefresh false) first, and then the answers are
		// loaded with action 0x001.
		this.loadQuestionDetail(question_id, mHandler, false);
		//初始化评论消息句柄
		mCommentHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// For the complete state the obj value is not used, so passing 2 shows the content
				// like the first load does.
				headButtonSwitch(DATA_LOAD_COMPLETE,2);
				// A non-negative what is the number of answers in obj; -1 means obj holds an
				// AppException.
				if(msg.what >= 0){										
					List<Question.Answer> list = (List<Question.Answer>)msg.obj;
					switch(msg.arg1){
					case 0x001:
					case 0x002:
						//回答数量
						lvSumData=msg.what;
						//清除列表缓存
						lvCommentData.clear();
						//显示回答列表
						lvCommentData.addAll(list);
						break;
					case 0x003:
						lvSumData+=msg.what;
						// An answer is added only if no existing entry has both the same id and
						// the same username, so repeated pages don't make duplicates.
						if(lvCommentData.size() > 0){
							for(Question.Answer com1 : list){
								boolean b = false;
								for(Question.Answer com2 : lvCommentData){
									if(com1.getId() == com2.getId() && com1.getUsername().equals(com2.getUsername())){
										b = true;
										break;
									}
								}
								if(!b) lvCommentData.add(com1);
							}
						}else{
							lvCommentData.addAll(list);
						}
						break;
				    default:
					    break;
					}
					// Fewer than 20 answers means this was the last page. 20 or more means another
					// page may follow, so scrolling to the bottom loads again.
					if(msg.what < 20){
						curLvDataState=0x003;//数据加载完
						lvCommentAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_full);
					}else{
						curLvDataState=0x001;//还有更多数据
						lvCommentAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_more);
					}
				}else if(msg.what == -1){
						//有异常--弹出错误消息
						curLvDataState=0x001;
						lvComment_foot_more.setText(R.string.load_more);
						((AppException)msg.obj).makeToast(THQuestionDetail.this);
				}
				// An empty list sets the empty state and text after either branch, even after an
				// error, and overrides what was set there.
				if(lvCommentData.size()==0){
						curLvDataState=0x004;//没有数据
						lvComment_foot_more.setText(R.string.load_empty);
				}
				lvComment_foot_progress.setVisibility(View.GONE);
				// Only action 0x002 ends the pull-to-refresh header, labelled with the current
				// local time.
				if(msg.arg1==0x002)
					mLvComment.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
			}
		};
		
		//加载评论列表
		this.loadLvCommentData(question_id, curCatalog, 1,mCommentHandler,0x001);
	}

	/**
	 * Fetches the whole question through AppContext, overwrites questionDetail and posts its
	 * answers. what holds the answer count, obj holds the list, and arg1 holds the action. Actions
	 * 0x002 and 0x003 force a server refresh; 0x001 may use a cached copy.
	 */
	private void loadLvCommentData(final String id,final int catalog,final int pageIndex,final Handler handler,final int action)
	{
		// Passing 2 keeps the content visible while the answers load; only the spinner replaces
		// the refresh icon.
		headButtonSwitch(DATA_LOAD_ING,2);		
        new Thread(){
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if(action==0x002||action==0x003)
					isRefresh = true;
				try {
                    questionDetail = ((AppContext)getApplication()).getTHQuestionDetail(id,isRefresh);
					// No question for the id counts as no answers.
					List<Question.Answer> commlist = questionDetail != null ? questionDetail.getAnswers() : new ArrayList<Question.Answer>();
					msg.what = commlist.size();
					msg.obj = commlist;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 is set after the try block, so the handler knows the action on failure too.
				msg.arg1 = action;//告知handler当前action
				handler.sendMessage(msg);
			}
		}.start();
	}

    /**
     * Loads the question for the header. what is 1 when a question with a username came back, 0
     * when it did not, and -1 with the AppException in obj on failure.
     */
    private void loadQuestionDetail(final String questionId, final Handler handler,final boolean isRefresh)
	{
		// Passing 1 hides the content area until this first load finishes.
		headButtonSwitch(DATA_LOAD_ING,1);
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					questionDetail = ((AppContext)getApplication()).getTHQuestionDetail(questionId,isRefresh);
					msg.what = questionDetail != null&&(questionDetail.getUsername()!=null)?1:0;
					msg.obj = (questionDetail != null)?questionDetail.getNotice():null;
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
	 * Tapping the field again shows the keyboard if it was dismissed while the editor stayed open.
	 */
	private void showIMM(){
		showOrHideIMM();

	}

	private void showOrHideIMM(){
		//显示输入法
		imm.showSoftInput(mFootEditer, 0);
	}
	
}
