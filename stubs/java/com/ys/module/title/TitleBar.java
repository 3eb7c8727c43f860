// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
// Views are built in code; children in fixed order: 0 = back ("返回"), 1 = title, 2 = right text button, 3 = right image.
package com.ys.module.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBar extends RelativeLayout {

    public interface LeftCallback {
        void leftClick(View view);
    }

    public interface RightCallback {
        void rightClick(View view);
    }

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mRightText;
    private final ImageView mRightImage;
    private LeftCallback mLeftCallback;
    private RightCallback mRightCallback;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        setMinimumHeight(dp(48));

        mBack = new TextView(context);
        mBack.setText("返回");
        mBack.setContentDescription("返回");
        mBack.setTextColor(Color.DKGRAY);
        mBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mBack.setGravity(Gravity.CENTER_VERTICAL);
        mBack.setPadding(pad, 0, pad, 0);
        mBack.setId(getResources().getIdentifier("title_back_iv", "id", context.getPackageName())); // the module layout's id
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mBack, lp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        mRightText = new TextView(context);
        mRightText.setTextColor(Color.DKGRAY);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setGravity(Gravity.CENTER_VERTICAL);
        mRightText.setPadding(pad, 0, pad, 0);
        mRightText.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightText, lp);

        mRightImage = new ImageView(context);
        mRightImage.setPadding(pad, 0, pad, 0);
        mRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mRightImage.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightImage, lp);

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftCallback != null) {
                    mLeftCallback.leftClick(v);
                    return;
                }
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightCallback != null) {
                    mRightCallback.rightClick(v);
                }
            }
        };
        mRightText.setOnClickListener(right);
        mRightImage.setOnClickListener(right);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Hides the back area. */
    public void gone() {
        mBack.setVisibility(GONE);
    }

    public void setRightBtnText(int resId) {
        setRightBtnText(getContext().getString(resId));
    }

    public void setRightBtnText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRightImage.setVisibility(GONE);
    }

    public void setRightImage(int resId) {
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(VISIBLE);
        mRightText.setVisibility(GONE);
    }

    public void setRightCallback(RightCallback callback) {
        mRightCallback = callback;
    }

    /** Replaces the default back action (finish the host Activity). */
    public void setCallback(LeftCallback callback) {
        mLeftCallback = callback;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
