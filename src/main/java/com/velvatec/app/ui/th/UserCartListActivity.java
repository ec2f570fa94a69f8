/*
 * Shows a shopping cart, lets the user remove entries and places it as a cash-on-delivery order.
 * The list starts with any item passed in the intent and is topped up from a list stored through
 * the application object on a worker thread. Worker threads reach the screen only by posting to
 * one handler: 1 brings the stored list, 2 asks for a redraw, 3 carries the order result. On each
 * pause the cart and the three contact fields are written back, and the fields are refilled from
 * those values on the next start.
 */
package com.velvatec.app.ui.th;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.R;
import com.velvatec.app.bean.th.CartItem;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.common.BitmapManager;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

import java.util.ArrayList;

public class UserCartListActivity extends BaseActivity {
	private AppContext appContext;
	private Handler mHandler;
	
	private ImageView mBack;
	private ImageView mRefresh;
	private ProgressBar mHeadProgress;
	
	private EditText usercart_person;
	private EditText usercart_address;
	private EditText usercart_phone;
	private Button usercart_pub;
	
	private LinearLayout cartItems;
	
	// 购物车商品
	private CartItem cartItem;
	/**
	 * The cart on screen. Changes to it are followed by a redraw through initCartItemView, and the
	 * whole list is saved on pause and after a successful order.
	 */
	private ArrayList<CartItem> carts = new ArrayList<CartItem>();
	/**
	 * Key under which the cart list is saved and read through the application object.
	 */
	public static String CART_STORE_KEY = "com.velvatec.usercart";
	private InputMethodManager imm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.usercart_detail);
        appContext = (AppContext) getApplication();
        
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // 购物车内容
        cartItem = (CartItem) getIntent().getSerializableExtra("cartItem");
        // The intent item is added before the stored cart is read, so it always sits ahead of the
        // stored entries. A recreated screen finds it in the stored cart already.
        if (cartItem != null && savedInstanceState == null) {
        	carts.add(cartItem);
        	Log.e("error", "CartItem" + cartItem.toString());
        }
        
        initHeaderView();
        
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                	@SuppressWarnings("unchecked")
        			ArrayList<CartItem> cat = (ArrayList<CartItem>) msg.obj;
        			// A missing or empty stored list leaves only the intent item, if any, in the
        			// cart.
        			if (cat != null && cat.size() > 0) {
        				carts.addAll(cat);
        			}
                	initCartItemView(carts);
                	mHeadProgress.setVisibility(ProgressBar.GONE);
                } else if (msg.what == 2) {
                	initCartItemView(carts);
                } else if (msg.what == 3) {
                	
                	PostResult ret = (PostResult) msg.obj;
      		    	// A result counts as success only when its ret field equals "ok". A null
      		    	// result, which submitCart sends when the request throws, takes the failure
      		    	// branch.
      		    	if (ret != null && ret.getRet().equals("ok")) {
      		    		Toast.makeText(UserCartListActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
      		    		// The cart is cleared and the empty list saved, so the ordered items do
      		    		// not come back when the cart screen opens again.
      		    		carts.clear();
      		    		saveCartData(carts);
      		    		
      		    		initCartItemView(carts);
      		    		
      		    		// 显示详情
      		    		Intent intent = new Intent(UserCartListActivity.this, UserOrderDetailActivity.class);
      		    		// The id from the result lets the detail screen fetch the new order, and
      		    		// finishing removes the cart screen from the back stack.
      		    		intent.putExtra("orderid", ret.getId());
      		    		startActivity(intent);
      		    		finish();
      		    		
      		    	} else {
      		    		Toast.makeText(UserCartListActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
      		    	}
                }
            }
        };
        // The background read ends in a message with what 1, which merges the stored list and
        // hides the progress bar shown by loadCartData.
        loadCartData(mHandler, 2);
	}
	
	private void initHeaderView() {
		mBack = (ImageView) findViewById(R.id.usercart_back);
		mRefresh = (ImageView) findViewById(R.id.usercart_refresh);
		mHeadProgress = (ProgressBar) findViewById(R.id.usercart_head_progress);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		
		usercart_person = (EditText) findViewById(R.id.usercart_person);
		usercart_address = (EditText) findViewById(R.id.usercart_address);
		usercart_phone = (EditText) findViewById(R.id.usercart_phone);
		
		/* 上次订单信息 */
		String maddr = appContext.getProperty("teahome_user_cart_address");
		String mcontact = appContext.getProperty("teahome_user_cart_contact");
		String mphone = appContext.getProperty("teahome_user_cart_phone");
		// Only non-empty saved values are filled in. onPause stores the fields even when blank, so
		// a blank value leaves the field at its layout default.
		if (maddr != null && !maddr.equals("")) {
			usercart_address.setText(maddr);
		}
		if (mcontact != null && !mcontact.equals("")) {
			usercart_person.setText(mcontact);
		}
		if (mphone != null && !mphone.equals("")) {
			usercart_phone.setText(mphone);
		}
		
		usercart_pub = (Button) findViewById(R.id.usercart_pub);
		usercart_pub.setOnClickListener(submitClickListener);
		
		cartItems = (LinearLayout) findViewById(R.id.usercart_product);
	}
	
	@SuppressWarnings("deprecation")
	private void initCartItemView(ArrayList<CartItem> carts) {
		// The container is emptied first, so each call rebuilds the rows from the list rather than
		// adding to them.
		cartItems.removeAllViews();
		for (CartItem i : carts) {
			String title = i.getTitle();
			String count = i.getCount();
			String price = i.getPrice();
			
			LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(
					R.layout.usercart_detail_item, null);
			TextView titleTv = (TextView) view.findViewById(R.id.cart_title);
			TextView countTv = (TextView) view.findViewById(R.id.cart_count);
			TextView totalTv = (TextView) view.findViewById(R.id.cart_total);
			
			titleTv.setText(title);
			countTv.setText("数量：" + count + "份");
			// The row shows the unit price, not price times count.
			totalTv.setText("单价：" + price + "元");
			
			ImageView del = (ImageView) view.findViewById(R.id.cart_del);
			// The row's own item is attached to the delete icon, so the shared listener knows
			// which entry to remove.
			del.setTag(i);
			del.setOnClickListener(delClickListener);
			
			ImageView pic = (ImageView) view.findViewById(R.id.cart_pic);
			String picUrl = "http://www.shop.example/static/shopimages/item/" + i.getId() + ".jpg";
			// Each row gets its own bitmap loader with the loading picture as placeholder. The
			// picture address is built from the item id.
			BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.image_loading));
			bmpManager.loadBitmap(picUrl, pic);
			
			cartItems.addView(view);
          }
	}
	
	private View.OnClickListener delClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			CartItem tag = (CartItem) v.getTag();
			Log.e("error", "" + tag.toString());
			// Removes the first entry with the same id and count, so of two equal entries only one
			// goes per tap. The redraw then comes through message 2.
			for (int i = 0; i < carts.size(); i++) {
				CartItem item = carts.get(i);
				if (item.getId().equals(tag.getId()) && item.getCount().equals(tag.getCount())) {
					carts.remove(i);
					break;
				}
			}
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	};
	
	private void loadCartData(final Handler handler, final int action){
		
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				@SuppressWarnings("unchecked")
				ArrayList<CartItem> cat = (ArrayList<CartItem>) appContext.readObject(CART_STORE_KEY);
				msg.obj = cat;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// With an empty cart the button does nothing.
			if (carts.size() > 0) {
				String person = usercart_person.getText().toString();
				// Fields are checked in the order contact, address, phone, and only the first
				// empty one is reported.
				if (StringUtils.isEmpty(person)) {
					UIHelper.ToastMessage(usercart_person.getContext(), "请填写联系人");
					return;
				}
				String address = usercart_address.getText().toString();
				if (StringUtils.isEmpty(address)) {
					UIHelper.ToastMessage(usercart_address.getContext(), "请填写收货地址");
					return;
				}
				String phone = usercart_phone.getText().toString();
				if (StringUtils.isEmpty(phone)) {
					UIHelper.ToastMessage(usercart_phone.getContext(), "请填写联系电话");
					return;
				}
				
				// Adds price times count for each entry. For example, 12.5 times 2 plus 3 times 1
				// gives 28.0. A price or count that does not parse throws NumberFormatException
				// here.
				float total = 0;
				for (CartItem i : carts) {
					String count = i.getCount();
					String price = i.getPrice();
					total += Float.parseFloat(price) * Integer.parseInt(count);
				}
				
				TextView preview = new TextView(UserCartListActivity.this);
				String value = "总额：" + total + "元\n" + "收件地址：" + address;
				preview.setText(value);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(UserCartListActivity.this);
				builder.setTitle("确认订单信息").setIcon(android.R.drawable.ic_dialog_info).setView(preview)
						.setNegativeButton("返回修改", null);
				builder.setPositiveButton("确定购买", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						submitCart();
					}
				});

				builder.show();
				
			}
		}
	};
	
	/**
	 * Re-reads and re-checks the fields, then sends the order on a worker thread and reports the
	 * result with message 3.
	 */
	private void submitCart() {
		final String person = usercart_person.getText().toString();
		if (StringUtils.isEmpty(person)) {
			UIHelper.ToastMessage(usercart_person.getContext(), "请填写联系人");
			return;
		}
		final String address = usercart_address.getText().toString();
		if (StringUtils.isEmpty(address)) {
			UIHelper.ToastMessage(usercart_address.getContext(), "请填写收货地址");
			return;
		}
		final String phone = usercart_phone.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			UIHelper.ToastMessage(usercart_phone.getContext(), "请填写联系电话");
			return;
		}
		
		// The copy is taken on the main thread, so the worker builds the order from the list as it
		// was at confirmation even if entries are removed meanwhile.
		final ArrayList<CartItem> ordered = new ArrayList<CartItem>(carts);
		new Thread() {
            public void run() {
            	Message msg = new Message();
            	PostResult ret = null;
            	String username = appContext.getLoginUserName();
        		String password = appContext.getLoginPassword();
        		String pay = "货到付款";
        		String items = "";
        		for (CartItem i : ordered) {
        			// Each entry adds its id and count followed by two commas, and the last two
        			// commas are cut off. Ids 5 and 7 with counts 2 and 1 give "5,2,,7,1".
        			String info = i.getId() + "," + i.getCount() + ",";
        			items += (info + ",");
        		}
        		items = items.substring(0, items.length() - 2);
        		// A failed request is only logged. ret stays null and the handler shows the
        		// failure toast.
        		try {
        			ret = appContext.createNewOrder(username, password, address, phone, person, pay, items);
				} catch (AppException e) {
					e.printStackTrace();
				}
                msg.obj = ret;
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        }.start();	
	}
	
	/**
	 * Saves a copy of the given list on a worker thread, so the write runs after this call returns.
	 */
	private void saveCartData(final ArrayList<CartItem> carts) {
		final ArrayList<CartItem> saved = new ArrayList<CartItem>(carts);
		new Thread() {
			public void run() {
				appContext.saveObject(saved, CART_STORE_KEY);
			}
		}.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		saveCartData(carts);
		String person = usercart_person.getText().toString();
		String address = usercart_address.getText().toString();
		String phone = usercart_phone.getText().toString();
		// These are the keys initHeaderView reads to prefill the form.
		appContext.setProperty("teahome_user_cart_address", address);
		appContext.setProperty("teahome_user_cart_contact", person);
		appContext.setProperty("teahome_user_cart_phone", phone);
	}
	
}
