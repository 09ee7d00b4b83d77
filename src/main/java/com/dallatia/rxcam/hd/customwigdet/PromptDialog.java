package com.dallatia.rxcam.hd.customwigdet;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallatia.rxcam.R;

/**
 * Tablet confirm dialog. Confirming sends message `what` to the handler and closes; cancelling
 * only closes. With a list position the message carries it in arg1; from setDialogInfo it carries
 * the message's string id in arg1 and the flag (a Boolean) in obj.
 */
public class PromptDialog extends Dialog {

	private TextView mTitleText;
	private TextView mMsgText;
	private Button mOkBtn;
	private Button mCancelBtn;
	private Handler mHandler;
	private int mWhat;
	private int mArg1;
	private Object mObj;

	public PromptDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_prompt_dialog);
		mTitleText = (TextView) findViewById(R.id.prompt_title);
		mMsgText = (TextView) findViewById(R.id.prompt_msg);
		mOkBtn = (Button) findViewById(R.id.prompt_ok);
		mCancelBtn = (Button) findViewById(R.id.prompt_cancel);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(mWhat, mArg1, 0, mObj);
					mHandler.sendMessage(msg);
				}
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public PromptDialog(Context context, Handler handler, int titleId, int msgId, int what) {
		this(context);
		mHandler = handler;
		mWhat = what;
		mTitleText.setText(titleId);
		mMsgText.setText(msgId);
	}

	public PromptDialog(Context context, int position, Handler handler, int titleId, int msgId, int what) {
		this(context, handler, titleId, msgId, what);
		mArg1 = position;
	}

	public void setDialogInfo(int titleId, int msgId, int okId, int cancelId, int what, boolean flag,
			Handler handler) {
		mTitleText.setText(titleId);
		mMsgText.setText(msgId);
		mOkBtn.setText(okId);
		mCancelBtn.setText(cancelId);
		mWhat = what;
		mArg1 = msgId;
		mObj = flag;
		mHandler = handler;
	}
}
