/*
 * Adds pull-to-refresh through a text header at position 0: onScroll records the first visible
 * position, dispatchTouchEvent arms a pull on ACTION_DOWN only while that position is the header
 * and fires the listener on ACTION_UP, and mRefreshing blocks another refresh until the owner
 * calls onRefreshComplete. Every event still reaches normal ListView handling.
 */
package com.velvatec.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatec.app.R;

/**
 * 下拉刷新的ListView: 位置0是刷新头; 在列表顶部下拉超过刷新头的高度时调用OnRefreshListener
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String PULL_LABEL = "下拉可以刷新";

	private final TextView mHeader;
	private OnRefreshListener mRefreshListener;
	private int mFirstVisibleItem;
	private float mStartY = -1;
	private boolean mRefreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setText(PULL_LABEL);
		mHeader.setPadding(0, 20, 0, 20);
		// Not selectable, so taps on the header start no item click, and adapter positions shift
		// by one.
		addHeaderView(mHeader, null, false);
		// A later setOnScrollListener call replaces this listener, and mFirstVisibleItem then
		// stops updating.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = mFirstVisibleItem == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: with a header 60 px high, a touch that goes down at y 10 and comes up at y
			// 400 moves 390 > 60, so the refresh starts.
			if (mStartY >= 0 && !mRefreshing && mRefreshListener != null
					&& ev.getY() - mStartY > mHeader.getHeight()) {
				mRefreshing = true;
				mHeader.setText(R.string.load_ing);
				mRefreshListener.onRefresh();
			}
			mStartY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onRefreshComplete(String lastUpdated) {
		mRefreshing = false;
		// Null keeps the bare label, and a value goes on a second line.
		mHeader.setText(lastUpdated == null ? PULL_LABEL : PULL_LABEL + "\n" + lastUpdated);
	}

	public void onRefreshComplete() {
		onRefreshComplete(null);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
