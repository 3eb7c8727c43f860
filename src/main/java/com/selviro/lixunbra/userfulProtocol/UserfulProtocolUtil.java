/*
 * Builds and shows a dialog with the agreement confirmation text. Two ranges of that text become
 * TextClick spans that send what codes 3 and 4 to the caller's handler. The left and right buttons
 * send 1 and 2 and then dismiss the dialog, so the handler decides what each choice does.
 */
package com.selviro.lixunbra.userfulProtocol;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.lixunbra.R;

public class UserfulProtocolUtil {

    public static void creatDialogToUserInfo(Activity activity, Handler handler) {
        Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_userful_protocol, null);
        TextView textView = (TextView) v.findViewById(R.id.txt_content);
        String str = activity.getResources().getString(R.string.userful_protocol_confirm_text);
        SpannableStringBuilder span = new SpannableStringBuilder(str);
        // Offsets 107–113 and 114–120 are fixed character positions in the string resource and
        // must track its wording in every translation; if the string is shorter than 120
        // characters, setSpan throws.
        span.setSpan(new TextClick(activity, handler, 3), 107, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextClick(activity, handler, 4), 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.lLayout_bg);
        dialog.setContentView(v);
        // Only outside touches are blocked; the back key can still cancel the dialog, and in that
        // case no message is sent.
        dialog.setCanceledOnTouchOutside(false);
        // FrameLayout params assume lLayout_bg sits inside a FrameLayout parent; WRAP_CONTENT
        // sizes it to its content.
        ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
