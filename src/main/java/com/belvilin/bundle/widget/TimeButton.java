/*
 * Button that, on startCount, disables itself and counts down in one-second steps, showing the
 * remaining seconds, then re-enables and restores its initial text. A TimerTask on the Timer runs
 * a loop on the timer thread that calls timeTaskRun until isFinished is set. Each call decrements
 * mCount, posts a message to TaskHandler and waits one period. TaskHandler, bound to the
 * constructing thread, applies text and enabled changes and resets the count on the finish
 * message. cancleCount ends a count early. cancleTimer cancels the Timer, after which no task can
 * be scheduled on it.
 */
package com.belvilin.bundle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button{

	private Timer mTimer = new Timer();
	
	private final int mCountMin = 0;
	private final int mCountDelay = 0;
	private final int mCountTime = 60;
	/**
	 * Decremented by the timer thread and reset by the handler, both under this object's lock.
	 */
	private volatile int mCount = mCountTime;
	private final int mPeriod = 1000;
	
	private static final int SMS_COUNTING = 1;
	private static final int SMS_COUNT_OVER = 2;
	private TaskHandler mCountHandler;
	
	private TimeButton mSelf;
    private TimerTask mCountTask;
    
    private volatile boolean isFinished = false;
	
	private static final String INIT_GET_SMS_CODE = "获取验证码";
	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mSelf = this;
		mSelf.setText(INIT_GET_SMS_CODE);
		
		mCountHandler = new TaskHandler(this);
	}
	
	/**
	 * isFinished is cleared first so the new task's loop runs; a delay of mCountDelay (0) starts
	 * it at once.
	 */
	public void startCount(){
		isFinished = false;
		mSelf.setEnabled(false);;
		mTimer.schedule(getCountTask(), mCountDelay);
	}
	
	public void enableTimeButton(){
		mSelf.setEnabled(true);
	}
	
	public void disableTimeButton(){
		mSelf.setEnabled(false);
	}
	
	/**
	 * The loop exits after its current wait, and the posted finish message resets count, text and
	 * enabled state.
	 */
	public synchronized void cancleCount() {
		isFinished = true;
	    if (mCountTask != null){
	    	mCountTask.cancel();
	    }
	    
		Message msg = Message.obtain();
		msg.what = SMS_COUNT_OVER;
		mCountHandler.sendMessage(msg);
	}
	
	public void cancleTimer() {
	    if (mTimer != null) {
	    	isFinished = true;
			mTimer.purge();
			mTimer.cancel();
		}
	}
	
	/**
	 * Each call replaces mCountTask, which cancleCount cancels and the finish handler clears.
	 */
	public TimerTask getCountTask(){
		mCountTask =  null;
		return mCountTask = new myTimerTask(this); 
	}
		
	private static class myTimerTask extends TimerTask{

		private WeakReference<TimeButton> mWeakTimeButton;
		
		public myTimerTask(TimeButton tb) {
			mWeakTimeButton = new WeakReference<TimeButton>(tb);
		}
		
		@Override
		public void run() {
			
			TimeButton tb = mWeakTimeButton.get();
			if (tb != null) {
				// Holds the button strongly for the whole loop. Cancelling stops it only after the
				// current wait.
				while (!tb.isFinished) {
					tb.timeTaskRun();
				}
			}
		}

	}
	
	private synchronized void timeTaskRun() {
		// Holds the lock of cancleCount and the reset, and waits without it, so a count that was
		// cancelled or reset is not decremented again.
		if (isFinished) {
			return;
		}
		mCount--;  
		// Example: from 60 the first call makes 59 and shows it. After 59 waits the value reaches
		// 0 and the finish branch runs, about 59 seconds after the start.
		if(mCount > mCountMin){
			Message msg = Message.obtain();
			msg.what = SMS_COUNTING;
			msg.arg1 = mCount;
			mCountHandler.sendMessage(msg);
			
			 try { 
	             wait(mPeriod); 
	         } catch (InterruptedException e) { 
	             e.printStackTrace(); 
	         } 
		}else{
			// 倒计时结束，停止计时循环
			isFinished = true;
			Message msg = Message.obtain();
			msg.what = SMS_COUNT_OVER;
			mCountHandler.sendMessage(msg);
		}
	}
	
	static class TaskHandler extends Handler {
		   
		private WeakReference<TimeButton> mWeakTb;
		
		public TaskHandler(TimeButton tb) {
			mWeakTb = new WeakReference<TimeButton>(tb);
		}
		
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			
			TimeButton tb = mWeakTb.get();
			if (tb != null) {
				switch (msg.what) {
				case SMS_COUNTING:
					// arg1 carries the remaining seconds from timeTaskRun.
					tb.mSelf.setText(msg.arg1 + "秒后重发");
					break;

				case SMS_COUNT_OVER:
					tb.mCountTask = null;
					synchronized (tb) {
						tb.isFinished = true;
						// Restores the full count so the next startCount begins again from
						// mCountTime.
						tb.mCount = tb.mCountTime;
					}
					tb.mSelf.setEnabled(true);
					tb.mSelf.setText(INIT_GET_SMS_CODE);
					break;

				default:
					break;
				}
			}
		};

	} 
}
