/*
 * Provides a pull-to-refresh container that holds a header view and a ListView, scrolls itself
 * down while the list is at its top, and asks a listener to refresh once the drag passes a
 * threshold. Touches pass from onInterceptTouchEvent to onTouchEvent, which scrolls the layout by
 * half of each finger move and tracks pullDownDistance. On release, the layout either starts a
 * refresh or scrolls back to zero. The header's height and tip text follow the drag through the
 * OnChangeViewHeight and OnChangeViewTip callbacks. After the refresh work is done, callers must
 * call finishRefresh, which returns the layout to its rest position after a delay.
 */
package com.zaldavan.sdk.cservice.refresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.core.widget.ListViewCompat;

import com.zaldavan.sdk.R;

/**
 * 描述：下拉刷新
 */
public class RefreshLayout extends ViewGroup {

    private Swipe.OnRefreshListener onRefreshListener;
    private Swipe.OnChangeViewHeight onChangeViewHeight;
    private Swipe.OnChangeViewTip onChangeViewTip;

    private Context mContext;

    private View headView;
    /**
     * Holds dp only until the constructor runs, which overwrites it with pixels; for example, at
     * density 2.0 it goes from 50 to 100.
     */
    public int REFRESH_VIEW_HEIGHT_DP = 50;
    private int headViewRefreshingHeight;

    private DecelerateInterpolator mDecelerateInterpolator;
    private float initialDownX;
    private float initialDownY;
    private int mTouchSlop;
    private final int DRAG_ACTION_NULL = 0;
    private final int DRAG_ACTION_PULL_DOWN = 1;
    private final int DRAG_ACTION_PULL_DOWN_BACK = 2;
    /**
     * Records the direction of the last move; release only acts when a pull down or pull back
     * happened.
     */
    private int dragAction = DRAG_ACTION_NULL;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    static final int REFRESHING = R.string.css_refreshing;
    static final int RELEASE_REFRESH = R.string.css_release_refresh;
    static final int PULL_DOWN = R.string.css_pull_down;
    static final int REFRESH_FINISH = R.string.css_refresh_finish;
    /**
     * The pull distance that triggers a refresh, equal to the header height plus the offset; at
     * density 2.0 that is 100 + 20 = 120 px.
     */
    private int headViewAccessRefreshDistance;

    private ListView listview;
    /**
     * While true, touch moves no longer scroll the layout and a short release does not scroll it
     * back.
     */
    boolean isRefreshing = false;
    private int refreshHeightOffset = 10;

    Scroller scroller;// Scroller是一个专门用于处理滚动效果的工具类

    private final int ANIMATOR_TIME = 300;
    private int pullDownDistance = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * delayed message from finishRefresh is handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //用于实现刷新
            if (msg.what == 1) {
                // Brings pullDownDistance back to 0 and scrolls from the current offset to 0 in
                // the same step, so the header shrinks while it slides out.
                stopRefresh();
                // 滚动位置
                scroller.startScroll(0, getScrollY(), 0, -getScrollY());
                invalidate();
            }
        }

    };


    /**
     * 使用Scroller的标准做法，在computeScroll()方法中调用computeScrollOffset()方法
     * 返回true,表示动画还没执行完，再调用scrollTo方法,并刷新invalidate界面，invalidate()
     * 实际上会调用OnDraw和computeScroll方法
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keep on drawing until the animation has finished.
            invalidate();
        }

    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Reads the system touch slop, which onInterceptTouchEvent uses as the smallest downward
        // step that counts as a pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        REFRESH_VIEW_HEIGHT_DP = dp2px(mContext, REFRESH_VIEW_HEIGHT_DP);
        refreshHeightOffset = dp2px(mContext, refreshHeightOffset);
        headViewRefreshingHeight = REFRESH_VIEW_HEIGHT_DP;
        headViewAccessRefreshDistance = headViewRefreshingHeight
                + refreshHeightOffset;
        mDecelerateInterpolator = new DecelerateInterpolator(
                DECELERATE_INTERPOLATION_FACTOR);
        //用于设置视图滑动时的加速器
        scroller = new Scroller(context, mDecelerateInterpolator);
        // The header becomes child 0, so a ListView added from layout XML ends up as child 1,
        // which onLayout expects.
        addHead();
    }


    private void addHead() {
        HeadManager manager = new HeadManager(mContext, this);
        View view = manager.getHeadView();

        addView(view);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures each child with this layout's own specs, so the header and the list get their
        // measured sizes before onLayout places them.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stops until both the header and the list exist; any child after index 1 is never laid
        // out.
        if (getChildCount() < 2)
            return;

        headView = getChildAt(0);
        // Places the header just above the top edge at negative y, so it only shows when the
        // scroll offset is negative.
        headView.layout(0, -headView.getMeasuredHeight(),
                headView.getMeasuredWidth(), 0);
        // The cast throws ClassCastException if the second child is not a ListView.
        listview = (ListView) getChildAt(1);
        listview.layout(0, 0, listview.getMeasuredWidth(),
                listview.getMeasuredHeight());
    }

    /**
     * Ignores requests from children, so the list cannot stop this layout from intercepting a
     * pull.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    //用于判断是否拦截事件，而不是交给触发事件去处理
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures the move since the previous event, not since the down, so only one step
                // larger than the touch slop starts the intercept.
                float moveDistanceY = ev.getRawY() - initialDownY;
                initialDownY = ev.getRawY();
                boolean canChildScrollUp = canChildScrollUp();
                // Intercepts only on a downward step when the list cannot scroll any further
                // toward its top.
                if (!(moveDistanceY > mTouchSlop && !canChildScrollUp)) {
                    break;
                }
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 检查listview是否已经到达顶部
     */
    private boolean canChildScrollUp() {
        // Returns true while the list can still scroll up, which means it is not yet showing its
        // first row at the top.
        return ListViewCompat.canScrollList(listview, -1);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture restarts the pull distance at zero.
                pullDownDistance = 0;
                initialDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                release();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        // Uses the raw screen y, so the scroll of this layout does not change the measured step.
        int moveUpY = (int) (event.getRawY() - initialDownY);
        if (!isRefreshing){
            //每次滑动实现滑动距离的一半
            this.scrollBy(0,-moveUpY/2);
            if (moveUpY>0){
                // A 30 px step down adds 15 to pullDownDistance, so the distance tracks the scroll
                // offset.
                onPullDown(moveUpY);
            }else{
                onPullDownBack(moveUpY);
            }
        }
        initialDownY = event.getRawY();//保存上次下滑事件中s手指所在的位置，因为这里需要不断的循环绘制视图，所以每次保存移动后的位置
        return super.onTouchEvent(event);
    }

    private int getPullDownDistance() {
        return pullDownDistance;
    }

    /**
     * Serves as the target of the "pullDownDistance" animations below, and passes each new value
     * on to the height callback.
     */
    private void setPullDownDistance(int pullDownDistance) {
        this.pullDownDistance = pullDownDistance;
        if (onChangeViewHeight != null)
            onChangeViewHeight.changeHeadViewHeight(pullDownDistance);
    }

    /**
     * Animates the distance from where the finger left it to the header height over 300 ms; the
     * scroll offset itself is left unchanged here.
     */
    private void adjustRefreshPosition() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                "pullDownDistance",
                pullDownDistance, headViewRefreshingHeight);
        animator.setDuration(ANIMATOR_TIME);
        animator.start();
    }

    //下拉的过程中更换刷新提示信息
    private void changeTipsRefresh() {
            // At density 2.0, a distance of 120 px or more shows the release tip, and anything
            // less shows the pull-down tip.
            if (this.pullDownDistance >= headViewAccessRefreshDistance) {
                if (onChangeViewTip != null)
                    onChangeViewTip.changeHeadTips(RELEASE_REFRESH);
            } else {
                if (onChangeViewTip != null)
                    onChangeViewTip.changeHeadTips(PULL_DOWN);
            }

    }

    private void onPullDown(int distance) {
        dragAction = DRAG_ACTION_PULL_DOWN;
        // Uses the absolute value, so the caller's sign only chooses between this method and
        // onPullDownBack.
        pullDownDistance += Math.abs(distance) / 2;
        changeTipsRefresh();
        if (onChangeViewHeight != null)
            onChangeViewHeight.changeHeadViewHeight(pullDownDistance);
    }

    private void onPullDownBack(int distance) {
        dragAction = DRAG_ACTION_PULL_DOWN_BACK;
        pullDownDistance -= Math.abs(distance) / 2;
        changeTipsRefresh();
        if (onChangeViewHeight != null)
            onChangeViewHeight.changeHeadViewHeight(pullDownDistance);
    }


    private void release() {
        if (dragAction == DRAG_ACTION_PULL_DOWN
                || dragAction == DRAG_ACTION_PULL_DOWN_BACK) {
            // The release must reach the threshold to start a refresh; for example, 125 px against
            // a 120 px threshold starts one.
            if (this.pullDownDistance >= headViewAccessRefreshDistance) {
                isRefreshing = true;
                if (onRefreshListener != null) {
                    onRefreshListener.refresh();
                }
                if (onChangeViewTip != null) {
                    onChangeViewTip.changeHeadTips(REFRESHING);
                }

                adjustRefreshPosition();
            } else {
                if (!isRefreshing) {
                    // 滚动位置
                    scroller.startScroll(0, getScrollY(), 0, -getScrollY());
                    cancelRefresh();
                    invalidate();
                }
            }
        }

    }

    private void cancelRefresh() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                "pullDownDistance", pullDownDistance, 0);
        animator.setDuration(ANIMATOR_TIME);
        animator.start();
    }

    private void stopRefresh() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                "pullDownDistance", pullDownDistance, 0);
        animator.setDuration(ANIMATOR_TIME);
        animator.start();
    }

    /**
     * finishRefresh:完成刷新
     *
     */
    public void finishRefresh() {
        isRefreshing = false;
        if (onChangeViewTip != null) {
            onChangeViewTip.changeHeadTips(REFRESH_FINISH);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }).start();
    }
    public void setOnRefreshListener(Swipe.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
    public void setOnChangeViewHeight(Swipe.OnChangeViewHeight onChangeViewHeight) {
        this.onChangeViewHeight = onChangeViewHeight;
    }
    public void setOnChangeViewTip(Swipe.OnChangeViewTip onChangeViewTip) {
        this.onChangeViewTip = onChangeViewTip;
    }



    /**
     * dp2px:根据屏幕密度，转化dp
     */
    private int dp2px(Context context, float dpVal) {
        // Scales by the display density, and the int cast drops any fraction; for example, 10 dp
        // at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
