package com.belvilin.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时按钮
 */
public class TimeButton extends Button {

	private static final String BUTTON_TEXT_UPDATE = "s";
	private static final String INIT_GET_SMS_CODE = "获取验证码";
	private static final String INIT_GET_SMS_CODE_AGAIN = "重新获取";
	private static final int SMS_COUNTING = 1;
	private static final int SMS_COUNT_OVER = 2;
	/**
	 * mCountTime is the reset value for mCount. Because of the pre-decrement, the button shows 59s
	 * down to 1s, one step per mPeriod of 1000 ms.
	 */
	private final int mCountMin = 0, mCountDelay = 0, mCountTime = 60;
	private volatile int mCount = mCountTime;
	private final int mPeriod = 1000;
	private TimeButton mSelf;
	private Timer mTimer = new Timer();
	private TimerTask mCountTask;
	private volatile boolean isFinished = false;
	private TaskHandler mCountHandler;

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
	 * 开始
	 */
	public void startCount() {
		isFinished = false;
		mSelf.setEnabled(false);
		// Schedules a single run with no delay; the task itself loops until isFinished. After
		// cancleTimer this throws IllegalStateException, because a cancelled Timer accepts no new
		// tasks.
		mTimer.schedule(getCountTask(), mCountDelay);
	}

	/**
	 * 设置可用
	 */
	public void enableTimeButton() {
		mSelf.setEnabled(true);
	}

	/**
	 * 设置不可用
	 */
	public void disableTimeButton() {
		mSelf.setEnabled(false);
	}

	/**
	 * 倒计时结束退出
	 */
	public synchronized void cancleCount() {
		// TimerTask.cancel does not stop a run that is already in progress, so setting the flag is
		// what ends the loop.
		isFinished = true;
		if (null != mCountTask) {
			mCountTask.cancel();
		}
		Message msg = Message.obtain();
		msg.what = SMS_COUNT_OVER;
		mCountHandler.sendMessage(msg);

	}

	/**
	 * 倒计时结束销毁定时器
	 */
	public void cancleTimer() {
		if (null != mTimer) {
			isFinished = true;
			mTimer.purge();
			mTimer.cancel();
		}
	}

	/**
	 * 定时任务
	 * 
	 * @return 定时任务
	 */
	public TimerTask getCountTask() {
		mCountTask = null;
		mCountTask = new myTimerTask(this);
		return mCountTask;
	}

	/**
	 * 
	 * 定时器倒计时逻辑
	 */
	private synchronized void timeTaskRun() {
		// Runs on the Timer thread. Text and enabled-state changes are posted to the handler
		// rather than applied here. Holds the lock of cancleCount and the reset, and waits without
		// it, so a count that was cancelled or reset is not decremented again.
		if (isFinished) {
			return;
		}
		mCount--;
		if (mCount > 0) {
			Message msg = Message.obtain();
			msg.what = SMS_COUNTING;
			msg.arg1 = mCount;
			mCountHandler.sendMessage(msg);
			try {
				// The wait paces the countdown at one tick per second, and it holds the Timer's
				// only thread while it waits.
				wait(mPeriod);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// Ends the loop here, so the over message is sent once and the count is left alone
			// until the handler resets it.
			isFinished = true;
			Message msg = Message.obtain();
			msg.what = SMS_COUNT_OVER;
			mCountHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The class is static and holds only a weak reference, so queued messages do not keep the
	 * button alive.
	 */
	static class TaskHandler extends Handler{
		private WeakReference<TimeButton> mWeakTb;
		
		public TaskHandler(TimeButton timeButton){
			mWeakTb = new WeakReference<>(timeButton);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TimeButton timeButton = mWeakTb.get();
			if(timeButton != null){				
				switch (msg.what) {
				case TimeButton.SMS_COUNTING:
					timeButton.mSelf.setText(msg.arg1 + TimeButton.BUTTON_TEXT_UPDATE);
					break;
				case TimeButton.SMS_COUNT_OVER:
					timeButton.mCountTask = null;
					// Restores the full count so the next startCount begins again from 60.
					synchronized (timeButton) {
						timeButton.isFinished = true;
						timeButton.mCount = timeButton.mCountTime;
					}
					timeButton.mSelf.setEnabled(true);
					timeButton.mSelf.setText(TimeButton.INIT_GET_SMS_CODE_AGAIN);
	
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 定时器任务
	 *
	 */
	private static class myTimerTask extends TimerTask {

		private WeakReference<TimeButton> mWeakTimeButton;
		
		public myTimerTask(TimeButton timeButton) {
			mWeakTimeButton = new WeakReference<>(timeButton);
		}

		@Override
		public void run() {
			TimeButton timeButton = mWeakTimeButton.get();
			if(timeButton != null){
				while (!timeButton.isFinished) {
					timeButton.timeTaskRun();
				}

			}
		}
	}
}
