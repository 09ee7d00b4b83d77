/*
 * Wraps a platform Dialog around the inflated view_alert_dialog layout. builder() creates the
 * views and the dialog that every later setter, show and dismiss use, so calling any of them
 * earlier fails on a null field. The resource-id overloads resolve the string and pass it to the
 * String versions. Both buttons share their click wiring through setButton.
 */
package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallatia.rxcam.R;

/**
 * Chained notice dialog: call builder() first, then the setters, then show(). The title and each
 * button show only once they are set. A button runs its listener, then closes the dialog.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView titleTv;
	private TextView msgTv;
	private Button posBtn;
	private Button negBtn;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// Inflated without a parent; the Dialog becomes its container through setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		titleTv = (TextView) view.findViewById(R.id.alert_title);
		msgTv = (TextView) view.findViewById(R.id.alert_msg);
		negBtn = (Button) view.findViewById(R.id.alert_btn_neg);
		posBtn = (Button) view.findViewById(R.id.alert_btn_pos);
		// Title and buttons start hidden, while the message view keeps whatever visibility the
		// layout gives it.
		titleTv.setVisibility(View.GONE);
		negBtn.setVisibility(View.GONE);
		posBtn.setVisibility(View.GONE);
		dialog = new Dialog(context);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setTitle(int id) {
		return setTitle(context.getResources().getString(id));
	}

	public AlertDialog setMsg(String msg) {
		msgTv.setText(msg);
		return this;
	}

	public AlertDialog setMsg(int id) {
		return setMsg(context.getResources().getString(id));
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(posBtn, text, listener);
		return this;
	}

	public AlertDialog setPositiveButton(int id, final View.OnClickListener listener) {
		return setPositiveButton(context.getResources().getString(id), listener);
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(negBtn, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(int id, final View.OnClickListener listener) {
		return setNegativeButton(context.getResources().getString(id), listener);
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		// Works before builder() has run: with no dialog yet it reports false.
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
