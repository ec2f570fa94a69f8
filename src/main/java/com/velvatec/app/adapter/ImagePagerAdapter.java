/*
 * Feeds a recycling pager with one full-size, center-cropped ImageView per BigPicture. Each view
 * loads its picture from a URL and opens ArticleDetail with the picture's link when tapped. With
 * infinite looping switched on, getCount reports Integer.MAX_VALUE and getPosition folds every
 * pager position back into the list by modulo, so the pager can keep scrolling past the last
 * picture and start over.
 */
package com.velvatec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.BigPicture;
import com.velvatec.app.common.BitmapManager;
import com.velvatec.app.ui.th.ArticleDetail;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<BigPicture> imageIdList;
	/**
	 * Captured once from the list in the constructor and used only for the looping modulo, so
	 * later changes to the list's length don't reach it.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context,List<BigPicture> centerPicList) {
		this.context = context;
		this.imageIdList = centerPicList;
		this.size = centerPicList.size();
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With looping on and a size of 3, position 7 maps to 7 % 3 = 1, the second picture.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The ImageView is itself the page view, so its tag holds the holder; the shared click
			// listener reads the link from that tag, and the link is reassigned on every bind
			// because the view may be reused.
			view =  holder.imageView = new ImageView(context);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.link = imageIdList.get(getPosition(position)).getLink();
		holder.imageView.setOnClickListener(bigPicClickListener);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
		holder.imageView.setLayoutParams(vp);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String picUrl = imageIdList.get(getPosition(position)).getPic_url();
		BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				 context.getResources(), R.drawable.image_loading));
        bmpManager.loadBitmap(picUrl, holder.imageView);
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		String link;
	}
	
	private View.OnClickListener bigPicClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	String link = ((ViewHolder)v.getTag()).link;
			Intent intent = new Intent(context, ArticleDetail.class);
			intent.putExtra("article_url", link);
			intent.putExtra("article_name", "");
			context.startActivity(intent);
        }
    };
}
