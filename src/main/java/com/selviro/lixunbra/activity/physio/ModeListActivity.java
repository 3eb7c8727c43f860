/*
 * Lets the user pick one of five fixed mode strings and name it, then returns a new ModeEntity
 * under the "modeEntity" extra with RESULT_OK. The adapter tracks which string was tapped. The
 * title bar's right button checks that a choice exists, then opens a name dialog whose sure button
 * builds the result and closes the screen.
 */
package com.selviro.lixunbra.activity.physio;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.ModeListAdapter;
import com.selviro.lixunbra.dialog.InputDialog;
import com.selviro.lixunbra.entity.ModeEntity;

import java.util.ArrayList;

public class ModeListActivity extends BaseActivity {
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Holds the display strings of the modes, not ModeEntity objects.
     */
    private ArrayList<String> modeEntities = new ArrayList<>();
    private ModeListAdapter modeListAdapter = null;

    @Override
    protected void init() {
        tb_title.setTitle(R.string.mode_list);
        tb_title.setRightBtnText(R.string.sure);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View view) {
                // With no mode picked, a toast is shown and the screen stays open.
                if(TextUtils.isEmpty(modeListAdapter.getClickModeStr())){
                    ToastTool.showNormalLong(ModeListActivity.this,R.string.not_chice_mode);
                }else{
                    setName();
                }
            }
        });

        // The five entries come from string resources, in this order.
        modeEntities.add(getString(R.string.model_1));
        modeEntities.add(getString(R.string.model_2));
        modeEntities.add(getString(R.string.model_3));
        modeEntities.add(getString(R.string.model_4));
        modeEntities.add(getString(R.string.model_5));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The override only calls super, so rows bind exactly as in ModeListAdapter.
        modeListAdapter =new ModeListAdapter(this){
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);


            }
        };

        modeListAdapter.setList(modeEntities);
        recyclerView.setAdapter(modeListAdapter);


    }

    private void setName(){
        new InputDialog(this){
            @Override
            public void onSure(String content) {
                // The typed name becomes the mode's name, and the picked string becomes its data
                // string.
                ModeEntity modeEntity = new ModeEntity(content);
                modeEntity.setDataStr(modeListAdapter.getClickModeStr());
                Intent intent = new Intent().putExtra("modeEntity",modeEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        }.initTitle(R.string.sure_dialog_title,R.string.sure_dialog_tip).showTiwhStr("");
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_mode_list;
    }

}
