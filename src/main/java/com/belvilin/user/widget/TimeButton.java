/*
 * Runs a countdown on a button and then re-enables it. startCount disables the button and
 * schedules a task on a java.util.Timer thread. That task loops while isFinished is false, each
 * pass decrementing mCount, posting the number to a Handler and sleeping one second. The Handler
 * updates the text on its own thread. On the finish message it restores the count, text and
 * enabled state and sets isFinished, which ends the loop. cancleCount stops early through the same
 * finish message.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button {
    /*   * 每一次递减的时间   */
    private final int mCountMin;

    /*   * 递减总时间   */
    private final int mCountTime;

    /*   * 一次计时的时间间隔   */
    private final int mCountDelay;

    /*   * 记住的时间   */
    private int mCount;


    private final int mPeriod;

    /*   * 是否完成   */
    private boolean isFinished;

    private static final int SMS_COUNTING = 1;

    private static final int SMS_COUNT_OVER = 2;

    private static final String INIT_GET_SMS_CODE = "获取验证码";

    /*   * 设置timer   */
    private Timer mTimer = new Timer();

    /*   * 设置task   */
    private TimerTask mCountTask;

    private TimeButton mSelf;

    /*   * 设置handler   */
    private TaskHandler mCountHandler;

    /**
     * Only the XML-inflation constructor exists; the countdown is fixed at 60 steps of 1000 ms,
     * starting with no delay and ending at 0.
     */
    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCountMin = 0;
        mCountDelay = 0;
        mCountTime = 60;
        mCount = mCountTime;
        mPeriod = 1000;
        isFinished = false;
        init();

    }

    private void init() {
        mSelf = this;
        mSelf.setText(INIT_GET_SMS_CODE);
        // The handler holds the button weakly, so queued messages do not keep it alive; it uses
        // the looper of the thread that constructs the button.
        mCountHandler = new TaskHandler(this);
    }

    /**
     * 开始计时
     */
    public void startCount() {
        isFinished = false;
        mSelf.setEnabled(false);
        // Each start builds a new task; a Timer cancelled by cancleTimer rejects scheduling with
        // IllegalStateException, so startCount must not follow it.
        mTimer.schedule(getCountTask(),mCountDelay);

    }

    /** 启用控件(重新点击接收短信) */
    public void enableTimeButton() {

        mSelf.setEnabled(true);
    }

    /** 禁用控件(等待短信) */
    public void disableTimeButton() {
        mSelf.setEnabled(false);
    }

    /*   * 取消计时   */
    public void cancleCount() {
        // Setting isFinished first makes the looping task stop after its current pass, since
        // TimerTask.cancel cannot interrupt a run already in progress.
        isFinished = true;

        if (mCountTask != null) {
            mCountTask.cancel();

        }

        Message msg = Message.obtain();
        msg.what = SMS_COUNT_OVER;
        mCountHandler.sendMessage(msg);
    }

    /*   * 取消定时器   */
    public void cancleTimer() {
        if (mTimer != null) {
            isFinished = true;
            mTimer.purge();
            mTimer.cancel();
        }
    }

    /**
     * 返回一个timetask
     *
     * @return
     */
    public TimerTask getCountTask() {
        mCountTask = null;
        mCountTask = new myTimerTask(this);
        return mCountTask;
    }

    /**
     * From 60, the first pass posts 59, later passes show 58 down to 1, and the pass reaching 0
     * posts the finish message instead of sleeping, so about 59 seconds are shown.
     */
    private void timeTaskRun() {
        mCount--;

        /*
         * 发送handler,handler会响应并改变button上的显示
         */
        if (mCount > mCountMin) {
            Message msg = Message.obtain();
            msg.what = SMS_COUNTING;
            msg.arg1 = mCount;
            mCountHandler.sendMessage(msg);
            try {
                Thread.sleep(mPeriod);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Message msg = Message.obtain();
            msg.what = SMS_COUNT_OVER;
            mCountHandler.sendMessage(msg);
        }
    }


    /*   * 设置handler   */
    static class TaskHandler extends Handler {
        private WeakReference<TimeButton> mWeakTb;

        public TaskHandler(TimeButton timeButton) {
            mWeakTb = new WeakReference<TimeButton>(timeButton);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TimeButton timeButton = mWeakTb.get();
            if (timeButton != null) {
                switch (msg.what) {
                    case SMS_COUNTING:
            /*
             * 当timer task没运行完,这里显示数字
             */
                        timeButton.mSelf.setText(msg.arg1 + "秒后重发");
                        break;
                    case SMS_COUNT_OVER:
                        /*
             *
             * 当timer task运行完成
             */
                        timeButton.mCountTask = null;
                        // Setting isFinished ends the task's loop; resetting mCount to mCountTime
                        // makes the next start count from 60 again.
                        timeButton.isFinished = true;
                        timeButton.mCount = timeButton.mCountTime;
                        timeButton.mSelf.setEnabled(true);
                        timeButton.mSelf.setText(INIT_GET_SMS_CODE);
                        break;
                }
            }
        }
    }

    private static class myTimerTask extends TimerTask {
        private WeakReference<TimeButton> mWeakTimeButton;

        public myTimerTask(TimeButton timeButton) {
            mWeakTimeButton = new WeakReference<TimeButton>(timeButton);
        }

        @Override
        public void run() {
            TimeButton timeButton = mWeakTimeButton.get();
            if (timeButton != null) {
                // The whole countdown runs inside one timer execution, holding the timer thread
                // until isFinished turns true.
                while (!timeButton.isFinished) {
                    timeButton.timeTaskRun();
                }
            }
        }
    }
}
