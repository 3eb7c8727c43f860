package com.selviro.lixunbra.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

/**
 * Counts down whole minutes on a Handler. start posts a runnable that lowers a counter, sends
 * MSG_CUTER with the minutes left, and reposts itself one minute later. When the counter reaches
 * 1, it sends MSG_FINISH instead. stop clears all pending work and sets the handler to null, so
 * the same instance cannot run start again.
 */
public class ModeTimerUtil {

    public static final int MSG_CUTER = 1;//每分钟倒计时
    public static final int MSG_FINISH = 2;//结束

    private Handler handler = null;
    private int minuteInt = 10;
    private int tmpMinuteCuter = 0;
    private static final int cuter = 60 * 1000;

    public ModeTimerUtil(int minuteInt, Handler handler) {
        this.handler = handler;
        this.minuteInt = minuteInt;
    }

    public void start() {
        // The counter starts one above minuteInt so the first message carries minuteInt. With
        // minuteInt 3, messages 3, 2 and 1 arrive a minute apart, then MSG_FINISH a minute after
        // the 1.
        tmpMinuteCuter = minuteInt + 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tmpMinuteCuter > 1) {
                    tmpMinuteCuter--;
                    Message message = new Message();
                    message.what = MSG_CUTER;
                    message.obj = tmpMinuteCuter;
                    handler.sendMessage(message);
                    LogUtils.e("debug==>timer_cut==>" + tmpMinuteCuter);
                    handler.postDelayed(this, cuter);
                } else {
                    handler.removeCallbacks(this);
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }
        });
    }

    public void stop() {
        LogUtils.e("debug===>关闭定时器");
        if (handler != null) {
            // The null token removes every callback and message queued on this handler, including
            // ones the caller queued itself.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        tmpMinuteCuter = 0;
        minuteInt = -1;
    }
}
