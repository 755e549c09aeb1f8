/*
 * Runs a countdown that ticks once per second on a java.util.Timer. Each tick goes through a
 * Handler, so the callbacks run on the Looper thread that created the Handler. startDownCount must
 * therefore first run on a thread that has a Looper, and setDownCountCallback must come before it,
 * because the Handler keeps the callback it was given at creation. Each tick reports the remaining
 * milliseconds and then subtracts one second. Once the value goes negative, every later tick sends
 * the zero event. recycleTimer cancels the timer and clears any queued messages.
 */
package com.belvilin.bundle.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描    述：自定义倒计时工具类
 */
public class DownCountHelper {

    //回调接口，当倒计时结束的时候进行回调
    public interface DownCountCallback {
        void downCountToZero();
        void downCountTime(String downCountTime);
    }
    /**
     * 倒计时的时间限制
     */
    public static final Long DOWN_COUNT_TIME_LIMIT = 48 * 60 * 60 * 1000L;
    /**
     * 倒计时的小时
     */
    private static final int DOWN_HOUR = 48;

    public static final int ONE_SECOND = 1000;
    //默认的延时
    public static final int DELAY = 0;
    //默认的执行间隔时间
    public static final int PERIOD = 1 * ONE_SECOND;
    //倒计时的类别
    //归零
    public static final int DOWN_COUNT_TO_ZERO = 1;
    //正常的倒计时
    public static final int DOWN_COUNT_NORMAL = 2;

    private DownCountHandler mDownCountHandler;

    private DownCountCallback mDownCountCallback;

    private Timer mTimer;

    public void setDownCountCallback(DownCountCallback downCountCallback) {
        this.mDownCountCallback = downCountCallback;
    }

    /**
     * The downCountTime argument must be a decimal millisecond count. Each call adds another task
     * to the same timer without cancelling earlier ones, so two calls run two countdowns side by
     * side.
     */
    public void startDownCount(String downCountTime) {
        if (mDownCountHandler == null) {
            mDownCountHandler = new DownCountHandler(mDownCountCallback);
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        //开个定时器进行倒计时逻辑;
        mTimer.scheduleAtFixedRate(getTimerTask(mDownCountHandler, downCountTime), DELAY, PERIOD);
    }

    /**
     * Removes pending messages as well, so no callback fires after cancel. The cancelled timer is
     * dropped, so a later startDownCount makes a new one.
     */
    public void recycleTimer() {
        if (mDownCountHandler != null) {
            mDownCountHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public TimerTask getTimerTask(Handler handler, String downCountTimer) {
        return new DownCountTimerTask(handler, downCountTimer);
    }

    /**
     * The value arrives in msg.obj and is passed on as its decimal string. Message codes other
     * than the two countdown ones are ignored.
     */
    static class DownCountHandler extends Handler {
        private DownCountCallback mDownCountCallback;

        public DownCountHandler(DownCountCallback downCountCallback) {
            mDownCountCallback = downCountCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_COUNT_TO_ZERO:
                    if (mDownCountCallback != null) {
                        mDownCountCallback.downCountToZero();
                    }
                    break;
                case DOWN_COUNT_NORMAL:
                    if (mDownCountCallback != null) {
                        mDownCountCallback.downCountTime(String.valueOf(msg.obj));
                    }
                    break;
            }

        }
    }


    static class DownCountTimerTask extends TimerTask {
        private Handler mHandler;
        private Long mDownCountTime;

        public DownCountTimerTask(Handler handler, String downCountTimer) {
            mHandler = handler;
            mDownCountTime = Long.valueOf(downCountTimer);
        }

        @Override
        public void run() {
            // Starting from 2000, the ticks report 2000, 1000 and 0. The value then becomes -1000,
            // so downCountToZero fires on every later tick until the timer is cancelled.
            if (mDownCountTime < 0) {
                //时间小于0时通知倒计时归零
                mHandler.sendEmptyMessage(DOWN_COUNT_TO_ZERO);

            } else {
                Message message = Message.obtain();
                message.what = DOWN_COUNT_NORMAL;
                message.obj = mDownCountTime;
                mHandler.sendMessage(message);
                mDownCountTime = mDownCountTime - 1 * ONE_SECOND;//每次减少一秒
            }
        }

    }

    /**
     * Milliseconds are truncated to whole seconds. Hours get no padding and no cap at 24, while
     * minutes and seconds are padded to two digits: 3,723,000 gives 1:02:03.
     */
    public static String getDownCountFormatTimeString(String downCountTime) {
        Long time = Long.valueOf(downCountTime) / ONE_SECOND;
        Long hour = time / (3600);
        Long minuteReduce = time - hour * (3600);
        Long minute = minuteReduce / (60);
        Long second = minuteReduce % (60);
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0";
        }
        String secondStr = "";
        if (second < 10) {
            secondStr = "0";
        }
        return hour + ":" + minuteStr + minute + ":" + secondStr + second;
    }


}
