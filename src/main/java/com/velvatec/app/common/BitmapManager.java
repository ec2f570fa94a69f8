/*
 * Loads network images into ImageViews asynchronously. A hit in the memory cache is shown at once;
 * otherwise the placeholder is shown, and a pool of three threads downloads the image, caches it
 * and posts it back to the main thread. All state except the placeholder is static, so every
 * BitmapManager instance shares the cache, the view-to-URL map and the pool. The map keeps the
 * last URL requested for each view, and a finished download is applied only if it still matches,
 * so a recycled list view never shows an image it no longer wants.
 */
package com.velvatec.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片: 先显示占位图, 下载后显示, 下载过的图片缓存在内存中
 */
public class BitmapManager {

	private static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	// 每个视图最后要显示的地址; 视图的tag留给调用者
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// This is recorded before the cache check, so even a cached hit makes an older download
		// still running for this view skip it.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = download(url);
				if (bmp == null) {
					return;
				}
				cache.put(url, bmp);
				mainHandler.post(new Runnable() {
					public void run() {
						// 视图已被复用时不再设置
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			// Any failure yields null, and the caller then leaves the placeholder in place.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
