/*
 * Shows the images named in the comma-separated "images" extra one at a time, with a position
 * label; each tap moves the index forward modulo the count. Each image is loaded through
 * BitmapManager from THURLs.THREAD_INFO_IMG_URL plus the URL-encoded name.
 */
package com.velvatec.app.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.THURLs;
import com.velvatec.app.common.BitmapManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: 一次显示一张, 点击图片显示下一张, 到最后一张后回到第一张
 */
public class ImageSwitchDialog extends BaseActivity {

	private List<String> images = new ArrayList<String>();
	private int index = 0;
	private ImageView mImage;
	private TextView mIndex;
	private BitmapManager bmpManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_switch_dialog);

		// The "images" extra is required. Empty pieces are dropped, so ",a.jpg,,b.jpg" gives two
		// images.
		for (String name : getIntent().getStringExtra("images").split(",")) {
			if (!name.equals("")) {
				images.add(name);
			}
		}

		mImage = (ImageView) findViewById(R.id.image_switch_image);
		mIndex = (TextView) findViewById(R.id.image_switch_index);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading));
		mImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (images.isEmpty()) return;
				// With three images the index runs 0, 1, 2, 0, so the label reads 1/3, 2/3, 3/3,
				// 1/3.
				index = (index + 1) % images.size();
				showImage();
			}
		});
		showImage();
	}

	private void showImage() {
		if (images.isEmpty()) {
			mIndex.setText("0/0");
			return;
		}
		mIndex.setText((index + 1) + "/" + images.size());
		bmpManager.loadBitmap(THURLs.THREAD_INFO_IMG_URL + URLEncoder.encode(images.get(index)), mImage);
	}
}
