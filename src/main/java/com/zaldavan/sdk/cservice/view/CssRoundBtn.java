/*
 * Pill-shaped button built in code from XML attributes. An inner horizontal row holds an icon
 * followed by a label, and a separate alert icon sits to the right of that row. The constructor
 * reads the attributes once, builds the child views, and sets a pressed/normal background whose
 * normal color comes from GlobalData or a default. The public setters later change the icon, text,
 * colors or visibility of those same child views.
 */
package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

/**
 * 自定义圆角btn的控制view
 */
public class CssRoundBtn extends RelativeLayout {
    /**
     * Label text from cssContent, which is null when the attribute is absent and leaves the label
     * empty.
     */
    private String content;
    //button字号
    private float contentSize;
    private int contentColor;
    //button icon宽高
    private float imgWidth, imgHeight;
    //button 点击图
    private Drawable imgSrc;
    //alert重要icon提查
    private Drawable alertSrc;
    //inner button的整体背景
    private Drawable innerLayoutSrc;
    /**
     * Child views created in the constructor and kept so the setters below can change them later.
     */
    private TextView tv;
    private ImageView iv;
    private ImageView alertIcon;
    private LinearLayout innerLinearLayout;

    /**
     * Normal fill used when GlobalData has no UI color. The pressed state always uses the grey
     * below.
     */
    private String defaultColorStr="#FF3291F8";
    private String defaultPressColorStr="#bbbbbb";

    public CssRoundBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CssRoundBtn);
        content = typedArray.getString(R.styleable.CssRoundBtn_cssContent);
        // A missing size or icon dimension defaults to 0, which gives a 0 px label and 0 by 0
        // icons.
        contentSize = typedArray.getDimension(R.styleable.CssRoundBtn_cssContentSize, 0);
        contentColor = typedArray.getColor(R.styleable.CssRoundBtn_cssContentColor, getResources().getColor(R.color.css_btn_text));
        imgWidth = typedArray.getDimension(R.styleable.CssRoundBtn_cssImgWidth, 0);
        imgHeight = typedArray.getDimension(R.styleable.CssRoundBtn_cssImgHeight, 0);
        imgSrc = typedArray.getDrawable(R.styleable.CssRoundBtn_cssImgSrc);
        alertSrc = typedArray.getDrawable(R.styleable.CssRoundBtn_cssAlertSrc);
        innerLayoutSrc = typedArray.getDrawable(R.styleable.CssRoundBtn_cssInnerBackground);

        typedArray.recycle();


        setGravity(RelativeLayout.CENTER_VERTICAL);
        tv = new TextView(context);
        iv = new ImageView(context);
        alertIcon = new ImageView(context);
        tv.setText(content);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        tv.setTextColor(contentColor);
        iv.setImageDrawable(imgSrc);
        alertIcon.setImageDrawable(alertSrc);

        innerLinearLayout = new LinearLayout(context);
        innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLinearLayout.setBackground(innerLayoutSrc);
        // The generated id lets the alert icon's RIGHT_OF rule below refer to this row.
        innerLinearLayout.setId(generateViewId());
        innerLinearLayout.setGravity(RelativeLayout.CENTER_VERTICAL);

        LayoutParams ll = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The icon uses the raw cssImgWidth and cssImgHeight in pixels, with a 5 dp gap before the
        // label.
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams((int) imgWidth, (int) imgHeight);
        iv_layoutParams.setMargins(0, 0, dp2px(context, 5), 0);
        innerLinearLayout.addView(iv, iv_layoutParams);

        LayoutParams tvLayout= new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        innerLinearLayout.addView(tv,tvLayout);

        this.addView(innerLinearLayout, ll);
        //alert icon
        LayoutParams al = new LayoutParams
                ((int) imgWidth, (int) imgHeight);
        // The alert icon reuses the main icon's size. Its negative top margin shifts it up by 3
        // raw pixels.
        al.addRule(RelativeLayout.RIGHT_OF, innerLinearLayout.getId());
        al.setMargins(dp2px(context, 0),-3 ,0 , 0);
        this.addView(alertIcon, al);

        //设置圆角背景
        String color=TextUtils.isEmpty(GlobalData.getUiColorStr())?defaultColorStr:GlobalData.getUiColorStr();
        this.setBackground(getRoundBtnSelector(color,defaultPressColorStr));
        this.setPadding(dp2px(context, 15), dp2px(context, 8),
                dp2px(context, 15), dp2px(context, 8));
    }

    /**
     * Truncates instead of rounding: 5 dp at density 2.75 is 13.75 px, which is returned as 13.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 创建一个选择器
     * @return
     */
    private StateListDrawable getRoundBtnSelector(String normalColor,String pressColor){

        //定义一个正常的状态
        GradientDrawable drawable_normal = new GradientDrawable();
        drawable_normal.setColor(Color.parseColor(normalColor));
        drawable_normal.setCornerRadius(80);
        // The fill and the 1 px stroke share one color, so the border does not show as a separate
        // line.
        drawable_normal.setStroke(1,Color.parseColor(normalColor));


        //定义一个按下时的状态
        GradientDrawable drawable_pressed = new GradientDrawable();
        // The pressed entry is added before the empty-state entry because StateListDrawable picks
        // the first entry that matches, and an empty state set matches every state.
        drawable_pressed.setColor(Color.parseColor(pressColor));
        drawable_pressed.setCornerRadius(80);
        drawable_pressed.setStroke(1,Color.parseColor(pressColor));

        //创建一个选择器
        StateListDrawable drawable_selector = new StateListDrawable();
        //添加按下状态
        drawable_selector.addState(new int[]{android.R.attr.state_pressed},drawable_pressed);
        //添加其他状态
        drawable_selector.addState(new int[]{},drawable_normal);


        return drawable_selector;
    }


    /**
     * 将px值转换为dp值。
     * pxValue 像素值
     * return dp值
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest dp. For example, 100 px at density 3 is
        // 33.33, and adding 0.5 gives 33.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 由外部修改btn中的图片
     */
    public void changeImg(Drawable drawable) {
        iv.setImageDrawable(drawable);
        invalidate();
    }

    /**
     * 设置提醒图标
     * @param drawable
     */
    public void setAlertIcon(Drawable drawable) {
        alertIcon.setImageDrawable(drawable);
        invalidate();
    }

    /**
     * 设置提醒图标是否可见
     * @param visibility
     */
    public void setAlertIconVisible(int visibility) {
        // Takes a View visibility constant. GONE also frees the space to the right of the inner
        // row.
        alertIcon.setVisibility(visibility);
        invalidate();
    }

    /**
     * 底层修改btn中的文本内容
     */
    public void setText(String text) {
        tv.setText(text);
        invalidate();
    }

    /**
     * 由外部修改button文字颜色
     */
    public void changeTextColor(int color) {
        tv.setTextColor(color);
        invalidate();
    }

    /**
     * 由外部修改btn背景及边框颜色
     */
    public void changeBgColor(int bg, int border) {
        // Replaces the pressed/normal selector with one drawable, so after this call the button no
        // longer changes color when pressed.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bg);
        drawable.setCornerRadius(80);
        drawable.setStroke(1, border);
        this.setBackground(drawable);
        invalidate();
    }

    /**
     * 设置是否显示btn中的img
     */
    public void setImgVisible(int visibility) {
        // GONE also drops the icon's 5 dp right margin from the row, while INVISIBLE keeps that
        // space.
        iv.setVisibility(visibility);
        invalidate();
    }


}
