// Stand-in for the Android-PullToRefresh library (not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view T. Dragging down while T is at its start asks the listener for
 * onPullDownToRefresh; dragging up while T is at its end (Mode.BOTH only) asks for
 * onPullUpToRefresh. The indicator shows "正在刷新..." until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY; this stub has
     * only these two, so a pull up alone cannot be set.
     */
    public enum Mode {
        /** Only a pull down from the start refreshes. */
        PULL_FROM_START,
        /** A pull down from the start and a pull up from the end both refresh. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance (dp) past which releasing refreshes. */
    private static final int REFRESH_DISTANCE_DP = 60;
    /** Drag distance divides by this to give the indicator's height. */
    private static final float FRICTION = 2.0f;

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderIndicator;
    private final TextView mFooterIndicator;
    private final int mTouchSlop;
    private final int mRefreshDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;

    private float mDownY;
    private int mPulling = PULL_NONE;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mHeaderIndicator = createIndicator(context);
        mFooterIndicator = createIndicator(context);
        addIndicators(mRefreshableView, mHeaderIndicator, mFooterIndicator);
    }

    /**
     * Creates the view that refreshes, from the attributes given to this view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Places the two indicators (height 0 while idle) in or around the refreshable view.
     */
    protected abstract void addIndicators(T refreshableView, View header, View footer);

    /** True when the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ends a refresh: hides the indicators.
     */
    public final void onRefreshComplete() {
        // The indicators are hidden at once here, while the library scrolls its header back
        // smoothly before resetting.
        mRefreshing = false;
        mPulling = PULL_NONE;
        setIndicatorHeight(mHeaderIndicator, 0);
        setIndicatorHeight(mFooterIndicator, 0);
    }

    /**
     * Adds a view to the frame holding the refreshable view (e.g. its empty view).
     */
    protected final void addViewToWrapper(View view) {
        mRefreshableViewWrapper.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mPulling = pullDirection(event.getY() - mDownY);
                break;
            default:
                break;
        }
        return mPulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a touch no child takes (e.g. on the empty view) may still become a pull
                mDownY = event.getY();
                mPulling = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == PULL_NONE) {
                    mPulling = pullDirection(dy);
                }
                if (mPulling != PULL_NONE) {
                    boolean down = mPulling == PULL_DOWN;
                    float distance = down ? Math.max(dy, 0) : Math.max(-dy, 0);
                    TextView indicator = down ? mHeaderIndicator : mFooterIndicator;
                    indicator.setText(distance >= mRefreshDistance ? "松开刷新" : (down ? "下拉刷新" : "上拉加载更多"));
                    setIndicatorHeight(indicator, (int) (distance / FRICTION));
                }
                return true;
            case MotionEvent.ACTION_UP:
                int pulling = mPulling;
                if (pulling != PULL_NONE
                        && (pulling == PULL_DOWN ? dy : -dy) >= mRefreshDistance) {
                    startRefreshing(pulling);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private int pullDirection(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            return PULL_DOWN;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    /**
     * The listener is called at once, inside the touch event; the library first scrolls the
     * indicator into place and calls the listener when that scroll ends.
     */
    private void startRefreshing(int pulling) {
        mRefreshing = true;
        TextView indicator = pulling == PULL_DOWN ? mHeaderIndicator : mFooterIndicator;
        indicator.setText(pulling == PULL_DOWN ? "正在刷新..." : "正在加载...");
        setIndicatorHeight(indicator, (int) (mRefreshDistance / FRICTION));
        if (mOnRefreshListener != null) {
            if (pulling == PULL_DOWN) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * A plain centred TextView with fixed labels, where the library shows a LoadingLayout with an
     * arrow or spinner and labels that can be changed.
     */
    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // a ListView measures a height of 0 as wrap content: at rest keep it 0
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null && lp.height == 0) {
                    setMeasuredDimension(getMeasuredWidth(), 0);
                }
            }
        };
        indicator.setGravity(android.view.Gravity.CENTER);
        return indicator;
    }

    private static void setIndicatorHeight(View indicator, int height) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }
}
