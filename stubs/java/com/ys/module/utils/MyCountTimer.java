// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 60 s countdown on a get-code button: disabled and "60s", "59s" ... then enabled with "获取验证码" again. */
public class MyCountTimer {

    private final TextView mView;
    private final CountDownTimer mTimer;

    public MyCountTimer(TextView view) {
        mView = view;
        mTimer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mView.setText("获取验证码");
                mView.setEnabled(true);
            }
        };
    }

    public void start() {
        mView.setEnabled(false);
        mView.setText("60s");
        mTimer.start();
    }
}
