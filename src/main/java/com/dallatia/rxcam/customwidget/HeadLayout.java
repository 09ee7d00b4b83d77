package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.service.PNotificationService;

/**
 * Title bar built from layout_head_title. The setTitle overloads decide which left and right
 * controls are visible.
 */
public class HeadLayout extends RelativeLayout{
	private RelativeLayout mHead;
	private int currUndoRes;
	public ButtonIcon mUndoBtn;
	public ButtonIcon mNextBtn;
	public ButtonIconText mNextTextBtn;
	public ButtonIconText mLeftTextBtn;
	public TextView mTitleTextView;
	public AlarmMsgTextLayout mAlarmMsgTextLayout;
	public ButtonIcon mRecordTypeBtn;
	public ImageView recordImageView;
	public HeadLayout(Context context) {
        this(context, null);
    }
	
	public HeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view, so the findViewById calls below search the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.layout_head_title, this, true);
		this.mHead = (RelativeLayout)this.findViewById(R.id.head);
		mUndoBtn = (ButtonIcon)findViewById(R.id.undo);
	    mNextBtn = (ButtonIcon)findViewById(R.id.next_img);
	    mNextTextBtn = (ButtonIconText)findViewById(R.id.next_text);
	    mLeftTextBtn = (ButtonIconText)findViewById(R.id.left_text);
	 	mTitleTextView = (TextView)findViewById(R.id.title);
	 	mAlarmMsgTextLayout = (AlarmMsgTextLayout)findViewById(R.id.alarm_msg_count_layout);
	 	mRecordTypeBtn = (ButtonIcon)findViewById(R.id.recordtype_img);
	 	recordImageView=(ImageView)findViewById(R.id.recordtypeviewbtn);
	}
	
	public void setBackgroud(int resId){
		mHead.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	
	/**
	 * 
	 * @param undoresId 没有undo 传值为0 。返回 首页 传值undo
	 * @param textresId    必须要传值
	 * @param nextresId     没有传值为0 ，没有背景图像
	 * @param nextIconId
	 */
	public void setTitle(int undoresId,int textresId,int nextresId,int nextIconId){
		// Kept so that refreshAlarmIcon shows the unread alarm badge only when the left button is
		// the home button.
		currUndoRes=undoresId;
		
		/**
		 * 设置返回首页 以及 提醒信息
		 */
		if(undoresId==0){
			mUndoBtn.setVisibility(View.GONE);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		}else if(undoresId==R.string.undo){
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_back);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		}else if(undoresId==R.string.left_cancel){
			mUndoBtn.setVisibility(View.GONE);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
			mLeftTextBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
		}else if(undoresId==R.string.home){
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_home);
			// The badge shows only if the list exists and the unread count is above zero. For
			// example, 3 unread alarms shows "3".
			if(PNotificationService.mAlarmInfoList!=null && PNotificationService.getAlarmListNotSel()>0){
				mAlarmMsgTextLayout.setVisibility(View.VISIBLE);
				mAlarmMsgTextLayout.getButtonFloatText().getTextView().setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
			}else{
				mAlarmMsgTextLayout.setVisibility(View.GONE);
			}
		}

		//**********设置下一步按钮************
		if(nextresId==0&& nextIconId==0){
			mNextBtn.setVisibility(View.INVISIBLE);
			mNextTextBtn.setVisibility(View.GONE);
		}else{
			mNextBtn.setVisibility(View.GONE);
			// When both text and icon are given, the text wins.
			if(nextresId!=0){
				mNextTextBtn.setVisibility(View.VISIBLE);
				mNextTextBtn.getTextView().setText(nextresId);
				mNextTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
				mNextBtn.setVisibility(View.GONE);
			}else{
				mNextTextBtn.setVisibility(View.GONE);
				mNextBtn.setVisibility(View.VISIBLE);
				mNextBtn.getIcon().setImageResource(nextIconId);
			}
		}
		
		/**
		 * 设置标题
		 */

		if(textresId!=0){
			mTitleTextView.setText(textresId);
		}
	}
	
	

	/**
	 * Any left value other than undo hides the left button. A null or empty nextStr hides the
	 * right side.
	 */
	public void setTitle(int undoresId,String textresId,String nextStr){
		if(undoresId==R.string.undo){
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_back);
		}else{
			mUndoBtn.setVisibility(View.INVISIBLE);
		}
		if(nextStr==null || nextStr.equals("")){
			mNextBtn.setVisibility(View.INVISIBLE);
			mNextTextBtn.setVisibility(View.GONE);
		}else{
			mNextBtn.setVisibility(View.GONE);
			mNextTextBtn.setVisibility(View.VISIBLE);
			mNextTextBtn.getTextView().setText(nextStr);
			mNextTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
		}
		mTitleTextView.setText(textresId);
	}
	
	/**
	 * This overload never shows a right-side control: the icon button is GONE and the text button
	 * is INVISIBLE.
	 */
	public void setTitle(int undoresId,int textresId){
		if(undoresId==R.string.undo){
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_back);
		}else{
			mUndoBtn.setVisibility(View.INVISIBLE);
		}
		mNextBtn.setVisibility(View.GONE);
		mNextTextBtn.setVisibility(View.INVISIBLE);
		mTitleTextView.setText(textresId);
	}
	
	public void setTitle(String str){
		mTitleTextView.setText(str);
	}
	
	/**
	 * Call this after the unread count changes. It does nothing unless the last four-argument
	 * setTitle used home.
	 */
	public void refreshAlarmIcon(){
		
		if(currUndoRes==R.string.home){
			if(PNotificationService.mAlarmInfoList!=null && PNotificationService.getAlarmListNotSel()>0){
				mAlarmMsgTextLayout.setVisibility(View.VISIBLE);
				mAlarmMsgTextLayout.getButtonFloatText().getTextView().setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
			}else{
				mAlarmMsgTextLayout.setVisibility(View.GONE);
			}
		}
	}
	

	
	
}
