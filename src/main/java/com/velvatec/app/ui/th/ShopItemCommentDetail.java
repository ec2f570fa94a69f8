/*
 * Shows one item comment built entirely from intent extras: author, time, text, four ratings, an
 * avatar and up to six image thumbnails. onCreate reads every extra into fields, initHeaderView
 * binds the views and the back button, and setItemCommentData fills them, so the extras must be
 * read before those two calls. Images are requested through one BitmapManager, made with a loading
 * placeholder bitmap.
 */
package com.velvatec.app.ui.th;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.common.BitmapManager;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

import java.net.URLEncoder;

public class ShopItemCommentDetail extends BaseActivity {

	private String time;
	private String thumb;
	private String username;
	private String content;
	private String itemtitle;
	private String nickname;
    private String images;
	// 头部后退按钮
	private ImageView mBack;
	// 头部刷新按钮
	private ImageView mRefresh;
	private Handler mHandler;

	/**
	 * Rating extras as strings. Each is parsed with Integer.parseInt, so all four must be present
	 * and integer-formatted, or NumberFormatException is thrown.
	 */
	private String xiangqi;
	private String ziwei;
	private String naipao;
	private String yexing;
	private RatingBar xiangqiRb;
	private RatingBar ziweiRb;
	private RatingBar naipaoRb;
	private RatingBar yexingRb;
	public ImageView userface;
	public TextView itemTitle;
	public TextView usernameTv;
	public TextView timeTv;
	public TextView contentTv;
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	public ImageView image4;
	public ImageView image5;
	public ImageView image6;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shopitem_comment_detail);
		
		time = getIntent().getStringExtra("time");
		thumb = getIntent().getStringExtra("thumb");
		username = getIntent().getStringExtra("username");
		content = getIntent().getStringExtra("content");
		itemtitle = getIntent().getStringExtra("itemtitle");
		nickname = getIntent().getStringExtra("nickname");
		xiangqi = getIntent().getStringExtra("xiangqi");
		ziwei = getIntent().getStringExtra("ziwei");
		naipao = getIntent().getStringExtra("naipao");
		yexing = getIntent().getStringExtra("yexing");
		// Comma-separated image file names; setItemCommentData maps them to the six image slots.
		images = getIntent().getStringExtra("images");
		initHeaderView();
		setItemCommentData();
	}

	/**
	 * HeaderView
	 */
	private void initHeaderView() {

		mBack = (ImageView) findViewById(R.id.shopcomment_detail_back);
		mRefresh = (ImageView) findViewById(R.id.shopcomment_detail_refresh);

		mBack.setOnClickListener(UIHelper.finish(this));

		itemTitle = (TextView) findViewById(R.id.shopcomment_itemtitle);
		itemTitle.setText(itemtitle);
		usernameTv = (TextView) findViewById(R.id.shopcomment_username);
		timeTv = (TextView) findViewById(R.id.shopcomment_time);
		contentTv = (TextView) findViewById(R.id.shopcomment_content);
		userface = (ImageView) findViewById(R.id.shopcomment_userface);
		xiangqiRb = (RatingBar) findViewById(R.id.shop_itemcomment_xiangqi);
		ziweiRb = (RatingBar) findViewById(R.id.shop_itemcomment_ziwei);
		naipaoRb = (RatingBar) findViewById(R.id.shop_itemcomment_naipao);
		yexingRb = (RatingBar) findViewById(R.id.shop_itemcomment_yexing);
		image1 = (ImageView) findViewById(R.id.bbs_listitem_image1);
		image2 = (ImageView) findViewById(R.id.bbs_listitem_image2);
		image3 = (ImageView) findViewById(R.id.bbs_listitem_image3);
		image4 = (ImageView) findViewById(R.id.bbs_listitem_image4);
		image5 = (ImageView) findViewById(R.id.bbs_listitem_image5);
		image6 = (ImageView) findViewById(R.id.bbs_listitem_image6);
	}

	/**
	 * set data
	 */
	private void setItemCommentData() {

		// setProgress sets the bar's progress value, not its rating, so what it shows depends on
		// the layout's max and numStars.
		xiangqiRb.setProgress(Integer.parseInt(xiangqi));
		ziweiRb.setProgress(Integer.parseInt(ziwei));
		naipaoRb.setProgress(Integer.parseInt(naipao));
		yexingRb.setProgress(Integer.parseInt(yexing));

		String name = username;
		// A non-empty nickname wins; otherwise username is shown, which may itself be null.
		if (!(nickname == null || nickname.equals(""))) {
			name = nickname;
		}
		usernameTv.setText(name);
		contentTv.setText(content);
		// Shows the first 19 characters, so time must be at least that long, or subSequence throws
		// StringIndexOutOfBoundsException.
		timeTv.setText(time.subSequence(0, 19));

		// The one-argument URLEncoder.encode uses the platform default charset. Unlike the images
		// below, the avatar path gets no thumbnail suffix.
		String faceURL = "http://www.teahouse.example/static/tea/threadimages/"
				+ URLEncoder.encode(thumb);
		BitmapManager bmpManager = new BitmapManager(
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.image_loading));
		bmpManager.loadBitmap(faceURL, userface);
		// set default no picture shown;
		image1.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
		image4.setVisibility(View.GONE);
		image5.setVisibility(View.GONE);
		image6.setVisibility(View.GONE);

		// With no image names, all six slots stay hidden and nothing is requested.
		if(images == null || images.equals("")){
			return;
		}
		
		// The slot is chosen by position in the split array, empty entries included. "a,,b" puts a
		// in image1 and b in image3 and leaves image2 hidden. Entries past the sixth are ignored,
		// and split drops trailing empty entries.
		String[] imagesUrls = images.split(",");
		String imgPath = "";
		String suffix = ".thumb.jpg";
		for (int i = 0; i < imagesUrls.length;i++) {
			if(imagesUrls[i].equals("")){
				continue;
			}
			
			imgPath = "http://www.teahouse.example/static/tea/threadimages/"
					+ URLEncoder.encode(imagesUrls[i]) + suffix;
			if (StringUtils.isEmpty(imgPath)) {
				continue;
			}
			if (i == 0) {
				bmpManager.loadBitmap(imgPath, image1);
				image1.setVisibility(View.VISIBLE);
			} else if (i == 1) {
				bmpManager.loadBitmap(imgPath, image2);
				image2.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				bmpManager.loadBitmap(imgPath, image3);
				image3.setVisibility(View.VISIBLE);
			} else if (i == 3) {
				bmpManager.loadBitmap(imgPath, image4);
				image4.setVisibility(View.VISIBLE);
			} else if (i == 4) {
				bmpManager.loadBitmap(imgPath, image5);
				image5.setVisibility(View.VISIBLE);
			} else if (i == 5) {
				bmpManager.loadBitmap(imgPath, image6);
				image6.setVisibility(View.VISIBLE);
			}
		}
	}
}
