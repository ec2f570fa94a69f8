/*
 * Static helpers shared by the activities: a listener that finishes an activity, short toasts,
 * image loading through BitmapManager, a quote span with a bold author, draft saving and restoring
 * via AppContext properties, and intent builders that open the detail screens. Each show method
 * puts its argument under a fixed extra key that the target activity reads back, such as "item_id"
 * for ShopItemDetail and "thread_id" for BBSDetail.
 */
package com.velvatec.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvatec.app.AppContext;
import com.velvatec.app.R;
import com.velvatec.app.ui.ImageSwitchDialog;
import com.velvatec.app.ui.LoginDialog;
import com.velvatec.app.ui.th.BBSDetail;
import com.velvatec.app.ui.th.ShopItemCommentPub;
import com.velvatec.app.ui.th.ShopItemDetail;
import com.velvatec.app.ui.th.THQuestionDetail;
import com.velvatec.app.ui.th.UserInfo;

/**
 * 应用程序UI工具包: 界面跳转, 提示, 图片, 草稿
 */
public class UIHelper {

	/**
	 * Returns a new listener on each call; the detail screens use it for their back images.
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	public static void showUserFace(ImageView imgFace, String faceURL) {
		showLoadImage(imgFace, faceURL, null);
	}

	/**
	 * 加载图片; 加载中显示占位图
	 */
	public static void showLoadImage(ImageView imgView, String imgURL, String errMsg) {
		// The placeholder resource is decoded again on every call, but downloaded images still
		// share BitmapManager's static cache, so a repeated URL is shown straight from memory.
		new BitmapManager(BitmapFactory.decodeResource(imgView.getResources(),
				R.drawable.widget_dface_loading)).loadBitmap(imgURL, imgView);
	}

	/**
	 * 引用内容: 作者加粗
	 */
	public static CharSequence parseQuoteSpan(String author, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder("回复：");
		// start marks where the author begins, so only the author, not the 回复： prefix, gets the
		// bold span. For author "li" the span covers characters 3 to 5.
		int start = sb.length();
		sb.append(author == null ? "" : author);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to the newline and content
		// appended next.
		sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append("\n").append(content == null ? "" : content);
		return sb;
	}

	/**
	 * 编辑时把草稿保存在设置中
	 */
	public static TextWatcher getTextWatcher(final Activity context, final String tempKey) {
		return new TextWatcher() {
			// Stores the whole text under tempKey on every keystroke, so the saved draft always
			// matches the last edit. showTempEditContent reads it back with the same key.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((AppContext) context.getApplication()).setProperty(tempKey, s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * 显示保存的草稿
	 */
	public static void showTempEditContent(Activity context, EditText editer, String tempKey) {
		String tempContent = ((AppContext) context.getApplication()).getProperty(tempKey);
		// A blank draft leaves the editor untouched; restored text gets the cursor placed at its
		// end.
		if (!StringUtils.isEmpty(tempContent)) {
			editer.setText(tempContent);
			editer.setSelection(tempContent.length());
		}
	}

	public static void showLoginDialog(Activity context) {
		// Opens LoginDialog, which finishes itself after a successful login.
		context.startActivity(new Intent(context, LoginDialog.class));
	}

	public static void showUserInfo(Context context, String username) {
		Intent intent = new Intent(context, UserInfo.class);
		intent.putExtra("username", username);
		context.startActivity(intent);
	}

	public static void showQuestionDetailById(Context context, String id) {
		Intent intent = new Intent(context, THQuestionDetail.class);
		intent.putExtra("question_id", id);
		context.startActivity(intent);
	}

	public static void showBBSDetailById(Context context, String id) {
		Intent intent = new Intent(context, BBSDetail.class);
		intent.putExtra("thread_id", id);
		context.startActivity(intent);
	}

	/**
	 * images is a comma-separated list of image names; ImageSwitchDialog splits it and skips empty
	 * entries.
	 */
	public static void showImageSwitchDialog(Context context, String images) {
		Intent intent = new Intent(context, ImageSwitchDialog.class);
		intent.putExtra("images", images);
		context.startActivity(intent);
	}

	public static void showShopItemDetail(Context context, String id) {
		Intent intent = new Intent(context, ShopItemDetail.class);
		intent.putExtra("item_id", id);
		context.startActivity(intent);
	}

	public static void showShopItemCommentPub(Activity context, String id, String title) {
		Intent intent = new Intent(context, ShopItemCommentPub.class);
		intent.putExtra("item_id", id);
		intent.putExtra("item_title", title);
		context.startActivity(intent);
	}
}
