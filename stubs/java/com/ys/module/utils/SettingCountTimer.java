// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

/**
 * Measurement countdown on a button: shows text + remaining seconds (e.g. "120s"), keeps the view's tag non-null while
 * running (callers read getTag() == null as "not measuring"); at the end: tag null, text endTextRes, an empty message to onFinish.
 */
public class SettingCountTimer {

    private final TextView mView;
    private final String mText;
    private final long mMillis;
    private final CountDownTimer mTimer;

    public SettingCountTimer(TextView view, final int endTextRes, final long millis, String text, final Handler onFinish) {
        mView = view;
        mText = text == null ? "" : text;
        mMillis = millis;
        mTimer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mView.setTag(null);
                mView.setText(endTextRes);
                if (onFinish != null) {
                    onFinish.sendEmptyMessage(0);
                }
            }
        };
    }

    public void start() {
        mView.setTag(this);
        show(mMillis);
        mTimer.start();
    }

    /** Stops without the end message. */
    public void cancel() {
        mTimer.cancel();
        mView.setTag(null);
    }

    private void show(long millisLeft) {
        mView.setText(mText + (millisLeft + 999) / 1000 + "s");
    }
}
