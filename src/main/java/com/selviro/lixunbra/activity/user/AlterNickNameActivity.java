/*
 * Lets the user edit a nickname and hand it back to the screen that opened this one. init fills
 * the field from getValue() and wires the title bar's right button to alterNickName, which rejects
 * a blank entry and otherwise returns the trimmed text as the "name" extra with RESULT_OK.
 */
package com.selviro.lixunbra.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;

public class AlterNickNameActivity extends BaseActivity {

    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_alter_nickname;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.nickname_text);
        tb_title.setRightBtnText(R.string.config_text);
        // The starting value is cast to String and passed through StringUtils.nullTanst before it
        // is shown.
        et_nickname.setText(StringUtils.nullTanst((String) getValue()));
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                alterNickName();
            }
        });
    }

    private void alterNickName() {
        // Trimming first means input made only of spaces counts as empty and is rejected with a
        // toast, while the activity stays open.
        String name = et_nickname.getText().toString().trim();
        if(StringUtils.isEmpty(name)){
            ToastTool.showNormalShort(this,R.string.input_nickname_text);
            return;
        }
        // The caller reads the result from the "name" extra, so the key must match on both sides.
        setResult(RESULT_OK,new Intent().putExtra("name",name));
        finish();
    }
}
