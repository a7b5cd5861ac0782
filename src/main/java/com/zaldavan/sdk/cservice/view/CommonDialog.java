/*
 * A prompt dialog with an optional title, a message, and positive and negative buttons. The
 * setters only store values and return this for chaining. Those values reach the views only
 * through refreshView, which show(Activity) calls after show(), because the views are looked up in
 * onCreate during the first show(). Button clicks go to the listener, and the dialog never
 * dismisses itself.
 */
package com.zaldavan.sdk.cservice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldavan.sdk.R;

/**
 * 通用提示框：标题、内容、确定/取消按钮
 */
public class CommonDialog extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private TextView positiveBn;
    private TextView negtiveBn;
    private View columnLine;

    private String title;
    private String message;
    private String positive;
    /**
     * Zero means the layout's own colour is kept, so a fully transparent black cannot be chosen.
     */
    private int positiveColor;
    private boolean isSingle;

    /**
     * May be null, in which case the buttons do nothing.
     */
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.css_view_common_dialog);
        setCanceledOnTouchOutside(false);
        // The window is made transparent so only the rounded white background below is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Converts 8dp to pixels; for example, a density of 3 gives a 24px radius.
        bg.setCornerRadius(8 * getContext().getResources().getDisplayMetrics().density);
        findViewById(R.id.css_scr_dialog_root).setBackground(bg);

        titleTv = findViewById(R.id.css_scr_dialog_title);
        messageTv = findViewById(R.id.css_scr_dialog_message);
        // Lets a long message scroll inside its TextView.
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        positiveBn = findViewById(R.id.css_scr_dialog_positive);
        negtiveBn = findViewById(R.id.css_scr_dialog_negative);
        columnLine = findViewById(R.id.css_scr_dialog_column_line);

        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Must run after onCreate, otherwise the view fields are still null. Setters called after
     * showing take effect only on the next show(Activity).
     */
    private void refreshView() {
        titleTv.setText(title);
        // The title is hidden when it is null or empty.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageTv.setText(message);
        // An empty positive label keeps the layout's text.
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        }
        if (positiveColor != 0) {
            positiveBn.setTextColor(positiveColor);
        }
        // Single mode hides both the negative button and the divider beside it.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        columnLine.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    public void show(Activity activity) {
        // When the activity is finishing, the dialog is not shown at all.
        if (activity.isFinishing()) {
            return;
        }
        // The first show() triggers onCreate, so refreshView has to come after it.
        show();
        refreshView();
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        this.isSingle = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
