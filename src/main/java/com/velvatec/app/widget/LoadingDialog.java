/*
 * A dialog styled with R.style.Dialog that shows the loadingdialog layout centred, without dimming
 * what is behind it and fully opaque; setLoadText replaces the text of its loading TextView.
 */
package com.velvatec.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvatec.app.R;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private LayoutInflater inflater;
	private TextView loadtext;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context) {

		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		// The attributes are edited and then set back with setAttributes so the window applies the
		// new gravity, dim and alpha.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;//固定居中  
		lp.dimAmount = 0.0f;//阴影，0为不显示
		lp.alpha = 1.0f;//透明度1为不透明，0为全透明
		getWindow().setAttributes(lp);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);

	}
}
