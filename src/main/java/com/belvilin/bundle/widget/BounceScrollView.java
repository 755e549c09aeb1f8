/*
 * Extends ScrollView so that, once the scroll position is at the top or bottom edge, further
 * finger movement shifts the single child view itself, and releasing the finger animates it back
 * to offset zero. dispatchTouchEvent does the tracking. On down it records the start point and
 * which edges are reached; on move it scrolls the child by each finger delta while a drag is
 * active; on up or cancel it calls startScroll. startScroll loads the OverScroller, and
 * computeScroll steps the child toward zero on each redraw. Except for a down that arrives
 * mid-drag, every event then goes on to ScrollView's own handling.
 */
package com.belvilin.bundle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.ScrollView;

/*
 *  Customize ScrollView
 * 
 */
public class BounceScrollView extends ScrollView {	
    /**
     * Length in milliseconds of the spring-back animation started by startScroll.
     */
    private final int SCROLL_DURATION = 800;
    
    /**
     * Set from the first child after inflation; while it is null, dispatchTouchEvent leaves
     * everything to ScrollView.
     */
    private View contentView;//内容框
    
    private OverScroller mBounceScroller;//负责滚动View实现弹的效果
    private int mTouchSlop; //系统确认拖拽响应的阈值
    
    /**
     * Edge flags computed on down and re-checked on each move until one is true; cleared on up or
     * cancel.
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    /**
     * Set once a move heads away from a reached edge, and kept until up or cancel, so the child
     * keeps following the finger even if it reverses.
     */
    private boolean mIsBeingDragged;
    /**
     * Y of the last applied move; each delta is measured from it.
     */
    private float mLastMotionY = 0;
    private float startY;
    
    private static final String TAG = "ElasticScrollView";
    
    public BounceScrollView(Context context) {
        super(context);
        initBounceScroller(context);
    }
    
    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounceScroller(context);
    }
    
    /**
     * 初始化滑动的参数
     * @param context 
     */
    public void initBounceScroller(Context context) {
        mBounceScroller = new OverScroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
    }
    
    /** 
    *
    * 在布局填充完成后调用
    * 取得ScrollView的第一个子View 
    * 
    */ 
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // 在初始化完成后获得唯一的子View.
        if (getChildCount() > 0){
            // A view built in code is never inflated, so this never runs and the view behaves as a
            // plain ScrollView.
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(null == contentView){ }
    }
    
    /**
     * The pointer index is looked up on every move, because indices shift when other fingers go
     * down or up.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID ;
    
    /**
     * Stored on release to clear the tracked pointer.
     */
    private static final int INVALID_POINTER = -1;
    private static final float MOVE_FACTOR = 0.8f;
    private static final int ANIM_TIME = 300;
    /**
     * 分发触摸事件 
     * 以实现 在标志范围内 滑动布局不随触摸点的移动二移动
     */ 
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(null == contentView) {
            return super.dispatchTouchEvent(ev);
        } else {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a spring-back still running and leaves the child at its
                // current offset, so the drag continues from there.
                if (!mBounceScroller.isFinished()) 
                    mBounceScroller.abortAnimation();
                if (!mIsBeingDragged) {
                    //是否可下拉
                    canPullDown = isReadyForPullStart();
                    //是否以上拉
                    canPullUp = isReadyForPullEnd();
                    // On a fresh down the only pointer is at index 0.
                    mActivePointerId = ev.getPointerId(0);
                    final float y = ev.getY();
                    startY = y;
                    mLastMotionY = y;
                } else {
                    // 仍处于拖拽中时不再分发按下事件
                    return false;
                }
 
                break;
 
            case MotionEvent.ACTION_MOVE:
            	Log.e("getScrollY ",  getScrollY() + "");
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1)
                    break;
                 
                // Until an edge is reached, the ScrollView scrolls normally and the edge checks
                // repeat on every move. mLastMotionY follows the finger here, so the first delta
                // after reaching an edge is measured from the last move, not the down point.
                if (!canPullDown && !canPullUp) {
                    startY = ev.getY(activePointerIndex);
                    mLastMotionY = startY;
                    canPullDown = isReadyForPullStart();
                    canPullUp = isReadyForPullEnd();
                    break;
                }
                 
                final float y = ev.getY(activePointerIndex);
                // Example: last Y 500 and finger now at 520 give deltaY -20, so scrollBy(0, -20)
                // takes the child offset to -20 and the content moves 20 px down with the finger.
                final int deltaY = (int) (mLastMotionY - y);
                 
                if (!mIsBeingDragged) {
                    // A drag starts when the finger moves away from a reached edge: down (deltaY <
                    // 0) at the top, up (deltaY > 0) at the bottom, or either way when both edges
                    // are reached, as happens when the content is no taller than the view.
                    if ((canPullDown && deltaY < 0)||(canPullUp && deltaY > 0) || (canPullUp&&canPullDown)) 
                        mIsBeingDragged = true;
                    else 
                        mIsBeingDragged = false;
                    
                }
                if (mIsBeingDragged) {
                    contentView.scrollBy(0, deltaY);
                    mIsBeingDragged = true;
                    // Only applied moves advance mLastMotionY, so before a drag starts the delta
                    // builds up from the last recorded point.
                    mLastMotionY = y;
                }
 
                break;
 
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A downward pull always springs back. Other offsets spring back only if this
                // gesture started a drag. A cancel ends the gesture the same way as an up.
                boolean isCanScrollGoOn = isPausedCanScroll();
                
                if(isCanScrollGoOn){
                	startScroll();
                } else {
                	if (!mIsBeingDragged)
                        break;
                      startScroll();	
                }
                
                // An up with no drag and no downward offset breaks out above and skips this reset;
                // the next down recomputes the flags anyway.
                canPullDown = false;
                canPullUp = false;
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
 
                break;
            }
             
            return super.dispatchTouchEvent(ev);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            default:
                    return super.onTouchEvent(ev);
        }
    }
    
    private boolean isScrolling = false;
    
    @Override
    public void computeScroll() {
    	
	    if (mBounceScroller.computeScrollOffset()) {// 默认为false，在调用startScroll() 、什么方法后为true; 在完成滚动或取消滚动时false
	    	isScrolling = true;
	        // Moves the child rather than this ScrollView, so the ScrollView's own scroll position
	        // is unchanged by the bounce.
	        this.contentView.scrollTo(0, mBounceScroller.getCurrY());
	    
	        //invalidate()和postInvalidate()要结合computeScroll()方法共同使用实现滚动效果。
	        //invalidate只能在UI主线程中使用，在非UI主线程中要使用postInvalidate()方法
	        invalidate();// 该方法可使View重绘，并触发computeScroll().
	    } else {
	    	isScrolling = false;
	    }
    
    }
    
    /**
     * 是否可下拉
     * @return
     */
    private boolean isReadyForPullStart() {
        // True at the top, where a downward pull shifts the child.
        return getScrollY() == 0;
    }
    
    /**
     * 内容是否处于下拉偏移状态
     */
    public boolean isPausedCanScroll(){ 
        return contentView.getScrollY() < 0;
    }
 
    /**
     * 是否可上拉
     * @return
     */
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = getChildAt(0);
        if (null != scrollViewChild) {
                   // Example: a 1500 px child in a 1000 px view is at the end once getScrollY() is
                   // 500 or more. A child shorter than the view gives a negative limit, so this is
                   // true at offset 0.
                   return getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
    
    private void startScroll() {
        // Animates from the child's current offset by its negation, so it ends at 0. For example,
        // offset -120 runs from -120 to 0 over SCROLL_DURATION ms.
        mBounceScroller.startScroll(0, contentView.getScrollY(),
                0, -contentView.getScrollY(), SCROLL_DURATION);
        // The redraw calls computeScroll, which applies the first step and invalidates again until
        // the scroller finishes.
        invalidate();
    }
}
