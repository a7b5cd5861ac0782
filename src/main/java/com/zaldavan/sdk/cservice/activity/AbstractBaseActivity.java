/*
 * A template for the SDK's screens. onCreate runs initExtraData, inflates the layout from
 * getLayoutId, then calls initView and initData, which subclasses supply. The other methods are
 * helpers that subclasses call once the layout is set. Most show, hide and wire parts of a shared
 * title bar looked up by fixed view ids, so a subclass layout must contain every id a helper it
 * calls looks up. Only showTitleServiceReply and showTitleService post their work to the UI
 * thread; the other view helpers must be called on it.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class AbstractBaseActivity extends BaseActivity {

    private ListPopupWindow mListPopup;


    /**
     * The call order is fixed by what each step needs. Extras are read before inflation, initView
     * runs after setContentView so findViewById can find the title bar, and initData runs last,
     * when views exist.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs BaseActivity's window setup, including requestWindowFeature, which
        // has to happen before setContentView below.
        super.onCreate(savedInstanceState);
        initExtraData();
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * initialize data such as getIntent().getExtra
     */
    public abstract void initExtraData();

    /**
     * get layout id
     */
    public abstract int getLayoutId();

    /**
     * set up the views
     */
    public void initView() {
        // The default initView only tints the title bar with the colour GlobalData returns;
        // subclasses that override it should call super to keep that tint.
        changeTitleColor(GlobalData.getUiColor());
    }

    /**
     * load the data
     */
    public abstract void initData();

    /**
     * Requires R.id.css_title_bar in the current layout; the invalidate asks for a redraw with the
     * new background.
     */
    public void changeTitleColor(int color) {
        RelativeLayout titleLayout = findViewById(R.id.css_title_bar);
        titleLayout.setBackgroundColor(color);
        titleLayout.invalidate();
    }

    /**
     * The click listener is attached even when show is false, so a later visibility change alone
     * makes the button work. A tap finishes this activity.
     */
    public void showTitleBack(boolean show) {
        View backView = findViewById(R.id.css_title_back);
        backView.setVisibility(show ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Behaves the same as showTitleBack but on the close view; both simply finish the activity.
     */
    public void showTitleClose(boolean show) {
        View closeView = findViewById(R.id.css_title_close);
        closeView.setVisibility(show ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showTitleName(boolean show, String name, int color) {
        RelativeLayout title = findViewById(R.id.css_title_name_layout);
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        // When hidden, the title text and colour are left as they were.
        if (!show) {
            return;
        } else {
            TextView tvTitle = findViewById(R.id.css_title_name);
            tvTitle.setText(name);
            tvTitle.setTextColor(color);
        }
    }

    /**
     * Same as the three-argument version but keeps the text view's current colour.
     */
    public void showTitleName(boolean show, String name) {
        RelativeLayout title = findViewById(R.id.css_title_name_layout);
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        } else {
            TextView tvTitle = findViewById(R.id.css_title_name);
            tvTitle.setText(name);
        }
    }

    public void showTitleServiceReply(final boolean show) {
        // Posted via runOnUiThread so it can be called from a background thread, such as a network
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView serviceReplyTip = findViewById(R.id.css_title_service_dot);
                serviceReplyTip.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Unlike showTitleServiceReply, this touches the view directly and so must be called on the UI
     * thread.
     */
    public void showTitleSystemMsgReply(boolean show) {
        ImageView systemMsgReplyTip = findViewById(R.id.css_title_msg_dot);
        systemMsgReplyTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitleSystemMsg(boolean show, View.OnClickListener clickCallback) {
        View targetView = findViewById(R.id.css_title_msg);
        targetView.setVisibility(show ? View.VISIBLE : View.GONE);
        // A null callback leaves any listeners set earlier in place. A non-null one goes on both
        // the container and the inner button, so a tap on either fires it.
        if (null != clickCallback) {
            targetView.setOnClickListener(clickCallback);
            View btn_system_msg = findViewById(R.id.css_title_msg_btn);
            btn_system_msg.setOnClickListener(clickCallback);
        }
    }

    public void showTitleService(final boolean show, final boolean hasHistroyNotice, final TitlePopListWindowListener listener) {
        // Runs on the UI thread so callers on other threads can use it. The dot's visibility
        // follows hasHistroyNotice regardless of show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //service notice tip
                View targetView = findViewById(R.id.css_title_service);
                targetView.setVisibility(show ? View.VISIBLE : View.GONE);
                ImageView serviceReply = findViewById(R.id.css_title_service_dot);
                if (hasHistroyNotice) {
                    serviceReply.setVisibility(View.VISIBLE);
                } else {
                    serviceReply.setVisibility(View.GONE);
                }
                targetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener is allowed; taps are then ignored.
                        if (null != listener) {
                            listener.onClick();
                        }
                    }
                });
                View serverButton = findViewById(R.id.css_title_service_btn);
                serverButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onClick();
                        }
                    }
                });
            }
        });
    }

    public void showTitleLargeSearch(boolean show) {
        LinearLayout title = findViewById(R.id.css_title_large_search);
        title.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns the container so the caller can attach listeners or read its state.
     */
    public View showTitleShortSearch(boolean show) {
        LinearLayout title = findViewById(R.id.css_title_short_search);
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return title;
    }

    public void showTitleTab(boolean show, List<String> targetTags, TabLayout.BaseOnTabSelectedListener listener) {
        RelativeLayout title = findViewById(R.id.css_title_tab_layout);
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        // When hidden, no tabs are created and the listener is not registered.
        if (!show) {
            return;
        } else {
            TabLayout tabLayout = findViewById(R.id.css_title_tabs);
            // Tabs are appended in list order after any already present.
            for (String tag : targetTags) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(tag);
                tabLayout.addTab(tab);
            }
            tabLayout.addOnTabSelectedListener(listener);
        }
    }

    /**
     * Display.getSize gives the area available to the app, which can leave out system bars, so it
     * may be smaller than the physical resolution.
     */
    public Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        return point;
    }

    /**
     * The context only sets the package for the Intent. The activity is started from this
     * activity, so its result comes back to this activity's onActivityResult with reqCode.
     */
    public void goActvityForResult(Context context, Class targetClz, int reqCode) {
        Intent intent = new Intent(context, targetClz);
        startActivityForResult(intent, reqCode);
    }

    /**
     * applyDimension multiplies by the display density, and the cast truncates. For example, 3 dp
     * at density 2.75 gives 8.25, which becomes 8 px.
     */
    public int dp2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    /**
     * Both colour strings go through Color.parseColor, which throws IllegalArgumentException on a
     * string it cannot parse.
     */
    public StateListDrawable getRectangleSelector(String normalColor, String pressColor) {
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.parseColor(pressColor));
        pressDrawable.setShape(GradientDrawable.RECTANGLE);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor(normalColor));
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Entries are matched in the order they are added. Pressed goes first, and the empty state
        // set, which matches any state, goes last as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    public StateListDrawable getRoundBtnSelector(String normalColor, String pressColor) {
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.parseColor(pressColor));
        // setCornerRadius takes pixels, so 15 is not scaled by screen density.
        pressDrawable.setCornerRadius(15);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor(normalColor));
        normalDrawable.setCornerRadius(15);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    public StateListDrawable getRoundBtnSelector(int normalColor, String pressColor) {
        int shapeRadius = 15;
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.parseColor(pressColor));
        pressDrawable.setCornerRadius(shapeRadius);
        // A 1 px stroke in the same colour as the fill outlines the shape without a visible border
        // colour.
        pressDrawable.setStroke(1, Color.parseColor(pressColor));
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(shapeRadius);
        normalDrawable.setStroke(1, normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        // The fallback entry needs state_enabled. A view that is disabled and not pressed matches
        // neither entry, and this drawable then has no shape to show.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * The arguments come in the opposite order to the overload above, with the press colour string
     * first, but the drawable is built the same way.
     */
    public StateListDrawable getRoundBtnSelector(String pressColor, int normalColor) {
        int shapeRadius = 15;

        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.parseColor(pressColor));
        pressDrawable.setCornerRadius(shapeRadius);
        pressDrawable.setStroke(1, Color.parseColor(pressColor));
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(shapeRadius);
        normalDrawable.setStroke(1, normalColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Callback used by showTitleService; it fires when either the service container or its button
     * is tapped.
     */
    public interface TitlePopListWindowListener {
        void onClick();
    }
}
