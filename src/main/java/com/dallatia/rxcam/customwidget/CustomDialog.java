/*
 * Wraps an Android Dialog in a chainable builder-style API over one of three inflated layouts.
 * After construction, exactly one of builder, emptyBuilder or linkbuilder must be called; each
 * inflates its own layout, creates the Dialog and fills only the view fields that layout contains.
 * Setters then write text and listeners into those views and return this for chaining, while show,
 * dismiss and isShowing act on the Dialog. Setters for views the chosen layout lacks, such as the
 * buttons after emptyBuilder, find those fields still null unless an earlier builder call filled
 * them.
 */
package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.dallatia.rxcam.R;

public class CustomDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout layoutBg;
    private TextView cbTv;
    private TextView msgTv;
    private TextView linkmsg;
    private Button posBtn;
    private Button negBtn;
    /**
     * Captured at construction; the builders size the dialog from its width.
     */
    private Display display;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    /**
     * Bound only by builder, so getCheckBox and setCheckBoxListener need that layout.
     */
    private CheckBox checkBox;

    public CustomDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Full layout with message, checkbox text, checkbox and two buttons; height wraps the content
     * and width is a fraction of the display width.
     */
    public CustomDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_customdialog, null);
        layoutBg = (LinearLayout) view.findViewById(R.id.layout_bg);
        cbTv = (TextView) view.findViewById(R.id.txt_cb);
        msgTv = (TextView) view.findViewById(R.id.txt_msg);
        negBtn = (Button) view.findViewById(R.id.btn_neg);
        posBtn = (Button) view.findViewById(R.id.btn_pos);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // define dialog size; add in the screen ratio
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Half the display width in landscape and 85% in portrait: a 1080 px wide portrait display
        // gives (int) 918.0 = 918 px.
        if (ScreenUtils.isLandscape()) {
            layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.5), FrameLayout.LayoutParams.WRAP_CONTENT));

        } else {
            layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /**
     * Message-only layout with no buttons or checkbox and no width adjustment, so its size comes
     * from the layout resource and the dialog style alone.
     */
    public CustomDialog emptyBuilder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.custom_empty_dialog, null);
        layoutBg = (LinearLayout) view.findViewById(R.id.layout_bg);
        msgTv = (TextView) view.findViewById(R.id.txt_msg);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Message, link text and a single positive button; no negative button or checkbox is bound.
     */
    public CustomDialog linkbuilder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.link_dialog, null);
        layoutBg = (LinearLayout) view.findViewById(R.id.layout_bg);
        msgTv = (TextView) view.findViewById(R.id.txt_msg);
        linkmsg = (TextView) view.findViewById(R.id.link_msg);
        posBtn = (Button) view.findViewById(R.id.btn_pos);

        // define dialog size; add in the screen ratio
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Narrower than builder: 30% of the display width in landscape and 50% in portrait, so a
        // 1080 px portrait display gives 540 px.
        if (ScreenUtils.isLandscape()) {
            layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.3), FrameLayout.LayoutParams.WRAP_CONTENT));

        } else {
            layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.5), FrameLayout.LayoutParams.WRAP_CONTENT));

        }
        return this;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public Button getPosBtn() {
        return posBtn;
    }

    public Button getNegBtn() {
        return negBtn;
    }

    /**
     * Needs builder, the only method that binds cbTv.
     */
    public CustomDialog setCbtext(String cbtext) {
        cbTv.setText(cbtext);
        return this;
    }

    public CustomDialog setCbtext(int id) {
        cbTv.setText(context.getResources().getString(id));
        return this;
    }

    public CustomDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    /**
     * Needs linkbuilder, the only method that binds linkmsg. The whole link_msg string becomes one
     * tappable URL span.
     */
    public CustomDialog setLinkMsg() {
        linkmsg.setText(getClickableSpan());
        //开始响应点击事件
        linkmsg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    private SpannableString getClickableSpan() {
        String content = context.getResources().getString(R.string.link_msg);
        SpannableString spanableInfo = new SpannableString(content);
        //设置下划线文字
        spanableInfo.setSpan(new URLSpan("http://www.vendor.example"), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    public CustomDialog setMsg(int id) {
        msgTv.setText(context.getResources().getString(id));
        return this;
    }

    public CustomDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The wrapper runs the caller's listener first and then dismisses, so every click closes the
     * dialog; a null listener throws before the dismiss is reached.
     */
    public CustomDialog setPositiveButton(String text, final View.OnClickListener listener) {
        posBtn.setText(text);
        posBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same listener-then-dismiss wrapping as the String version, with the label loaded from a
     * string resource.
     */
    public CustomDialog setPositiveButton(int id, final View.OnClickListener listener) {
        showPosBtn = true;
        posBtn.setText(context.getResources().getString(id));
        posBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Needs a layout with btn_neg, which only builder binds; the dialog is dismissed after the
     * caller's listener runs.
     */
    public CustomDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        negBtn.setText(text);
        negBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * checkBox is null unless builder ran.
     */
    public CustomDialog setCheckBoxListener(final CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        return this;
    }

    /**
     * Resource-id version of the negative button, with the same listener-then-dismiss order.
     */
    public CustomDialog setNegativeButton(int id, final View.OnClickListener listener) {
        negBtn.setText(context.getResources().getString(id));
        negBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * show, dismiss and isShowing each need a prior builder call, because the Dialog is created
     * only there.
     */
    public void show() {
        dialog.show();
    }

    public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
