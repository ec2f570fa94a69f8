/*
 * Shows one order, fetched by the id passed in the intent, with its header fields and one row per
 * ordered item. loadOrderDetailData shows the progress bar and fetches the order on a worker
 * thread, then posts either the order or the exception to the handler given to it. The handler
 * hides the progress bar and either fills the views through initOrderData or shows the error's
 * toast. Each item row links to the comment screen for that item.
 */
package com.velvatec.app.ui.th;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.UserOrder;
import com.velvatec.app.common.BitmapManager;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

public class UserOrderDetailActivity extends BaseActivity {
	private AppContext appContext;
	private Handler orderHandler;
	
	private ImageView mBack;
	private ImageView mRefresh;
	private ProgressBar mHeadProgress;
	
	private TextView orderNum;
	private TextView orderStatus;
	private TextView orderTotal;
	private TextView orderTime;
	private TextView orderPay;
	private TextView orderPerson;
	private TextView orderAddress;
	private TextView orderPhone;
	
	private LinearLayout orderItems;
	
	private String orderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.userorders_detail);
        appContext = (AppContext) getApplication();
        
        orderId = getIntent().getStringExtra("orderid");
        
        initHeaderView();
        
        // Runs on the main thread, so the views are only touched here, never from the worker.
        orderHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Success leaves msg.what at its default of 0, and failure sets it to -1. On
                // failure the progress bar stops and the error is shown.
                if(msg.what >= 0){
                	UserOrder order = (UserOrder) msg.obj;
                	initOrderData(order);
                	
                	mHeadProgress.setVisibility(ProgressBar.GONE);
                	
                }else{
                	mHeadProgress.setVisibility(ProgressBar.GONE);
                	((AppException) msg.obj).makeToast(UserOrderDetailActivity.this);
                }
            }
        };
        
        // The fetch starts only after the handler exists, because the worker posts to the handler
        // passed here.
        loadOrderDetailData(orderHandler, orderId);
	}
	
	private void initHeaderView() {
		mBack = (ImageView) findViewById(R.id.userorders_back);
		mRefresh = (ImageView) findViewById(R.id.userorders_refresh);
		mHeadProgress = (ProgressBar) findViewById(R.id.userorders_head_progress);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		
		orderNum = (TextView) findViewById(R.id.userorders_num);
		orderStatus = (TextView) findViewById(R.id.userorders_status);
		orderTotal = (TextView) findViewById(R.id.userorders_money);
		orderTime = (TextView) findViewById(R.id.userorders_time);
		orderPay = (TextView) findViewById(R.id.userorders_pay);
		orderPerson = (TextView) findViewById(R.id.userorders_person);
		orderAddress = (TextView) findViewById(R.id.userorders_address);
		orderPhone = (TextView) findViewById(R.id.userorders_phone);
		
		orderItems = (LinearLayout) findViewById(R.id.userorders_product);
	}
	
	@SuppressWarnings("deprecation")
	private void initOrderData(UserOrder o) {
		orderNum.setText(o.getId());
		String statusR = o.getStatus();
		String status = o.getStatus();
		// Only "new" has a label, so any other status shows as it comes.
		if ("new".equals(status)) statusR = "新建";
		orderStatus.setText(statusR);
		orderTotal.setText(o.getTotal() + "元");
		// Only the first 19 characters of the creation time are shown, so the value must have at
		// least that many.
		orderTime.setText(o.getCreate_time().subSequence(0, 19));
		orderPay.setText(o.getPay());
		orderPerson.setText(o.getContact());
		orderAddress.setText(o.getAddr());
		orderPhone.setText(o.getPhone());
		
		// Rows are rebuilt from scratch, so calling this again does not duplicate them.
		orderItems.removeAllViews();
		for (UserOrder.Item i : o.getItems()) {
			String title = i.getTitle();
			String count = i.getCount();
			String price = i.getPrice();
			// The row shows the line total, so count 3 at price 4.5 gives 13.5. A count or price
			// that does not parse throws NumberFormatException.
			float total = Integer.parseInt(count) * Float.parseFloat(price);
			
			LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(
					R.layout.userorders_detail_item, null);
			TextView titleTv = (TextView) view.findViewById(R.id.shopitem_title);
			TextView countTv = (TextView) view.findViewById(R.id.shopitem_count);
			TextView totalTv = (TextView) view.findViewById(R.id.shopitem_total);
			
			titleTv.setText(title);
			countTv.setText("数量：" + count + "份");
			totalTv.setText("金额：" + total + "元");
			
			ImageView comment = (ImageView) view.findViewById(R.id.shopitem_gocomment);
			// The item is attached to the comment icon, so the shared listener can pass its id and
			// title to the comment screen.
			comment.setTag(i);
			comment.setOnClickListener(goCommentClickListener);
			
			ImageView pic = (ImageView) view.findViewById(R.id.shopitem_pic);
			String picUrl = "http://www.shop.example/static/shopimages/item/" + i.getId() + ".jpg";
			// Each row gets its own bitmap loader with the loading picture as placeholder. The
			// picture address is built from the item id.
			BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.image_loading));
			bmpManager.loadBitmap(picUrl, pic);
			
			orderItems.addView(view);
          }
	}
	
	private void loadOrderDetailData(final Handler handler, final String orderId){
		
		// The handler hides the bar again in both outcomes.
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					UserOrder o = appContext.getUserOrderById(orderId);
					msg.obj = o;
				} catch (AppException e) {
					e.printStackTrace();
					// On failure the exception itself goes in the message so the handler can show
					// it.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private View.OnClickListener goCommentClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UserOrder.Item tag = (UserOrder.Item) v.getTag();
			UIHelper.showShopItemCommentPub(UserOrderDetailActivity.this, tag.getId(), tag.getTitle());
		}
	};
	
}
