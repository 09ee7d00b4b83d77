/*
 * Stand-in for com.gc.materialdesign.views.Dialog (outside material widget library, not served by
 * any registry): a dialog with a title, a message, a cancel and an accept button. A null or empty
 * title or cancel text leaves that part out. Either button closes the dialog, then calls its
 * listener.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

	private TextView mTitleView;
	private TextView mMessageView;
	private Button mCancelButton;
	private Button mAcceptButton;
	private View.OnClickListener mOnAcceptListener;
	private View.OnClickListener mOnCancelListener;

	public Dialog(Context context, String title, String message, String cancelText, String acceptText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(0xFFFFFFFF);
		mTitleView = new TextView(context);
		mTitleView.setTextSize(18);
		mTitleView.setTextColor(0xFF000000);
		mMessageView = new TextView(context);
		mMessageView.setTextColor(0xFF333333);
		mMessageView.setPadding(0, pad, 0, pad);
		LinearLayout buttons = new LinearLayout(context);
		mCancelButton = new Button(context);
		mAcceptButton = new Button(context);
		buttons.addView(mCancelButton);
		buttons.addView(mAcceptButton);
		root.addView(mTitleView);
		root.addView(mMessageView);
		root.addView(buttons);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setTitle(title);
		setMessage(message);
		setPart(mCancelButton, cancelText);
		setPart(mAcceptButton, acceptText);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnCancelListener != null) {
					mOnCancelListener.onClick(v);
				}
			}
		});
		mAcceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnAcceptListener != null) {
					mOnAcceptListener.onClick(v);
				}
			}
		});
	}

	private static void setPart(TextView view, String text) {
		view.setText(text);
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setTitle(String title) {
		setPart(mTitleView, title);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		mOnAcceptListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		mOnCancelListener = listener;
	}

	public Button getButtonAccept() {
		return mAcceptButton;
	}

	public Button getButtonCancel() {
		return mCancelButton;
	}
}
