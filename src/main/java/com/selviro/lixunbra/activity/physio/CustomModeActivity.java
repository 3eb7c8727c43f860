/*
 * Manages the user's custom modes: loads them from the server, adds one picked in
 * ModeListActivity, renames or deletes through a swipe menu, and confirms one as the chosen mode.
 * arrayList is the list given to the adapter. Each network callback moves to the UI thread before
 * changing it, then updateShow switches between list and empty views and refreshes the rows. The
 * confirmed mode is saved to shared preferences and returned under the "mode" extra. On each load,
 * setSelect looks up the saved mode by its data string to preselect its row.
 */
package com.selviro.lixunbra.activity.physio;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceMode;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.CustomModeAdapter;
import com.selviro.lixunbra.dbUtils.ModeEntityUtils;
import com.selviro.lixunbra.dialog.InputDialog;
import com.selviro.lixunbra.dialog.SureDialog;
import com.selviro.lixunbra.entity.ModeEntity;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.ViewUtil;

import java.util.ArrayList;

public class CustomModeActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;

    @ViewInject(R.id.sureBtn)
    private Button sureBtn;

    @ViewInject(R.id.listLayout)
    private LinearLayout listLayout;

    @ViewInject(R.id.notDataLayout)
    private TextView notDataLayout;

    CustomModeAdapter customModeAdapter = null;
    /**
     * Given to customModeAdapter in init; every change to it here is followed by a refresh of the
     * adapter.
     */
    private ArrayList<ModeEntity> arrayList = new ArrayList<>();

    /**
     * Request code for ModeListActivity; onActivityResult reacts only to this code.
     */
    private  final int CODE_ADD = 1;
    private  final int CODE_UPD = 2;
    /**
     * Row of the saved mode, found by setSelect.
     */
    private int index = 0;
    /**
     * Row waiting for delete confirmation: set when the delete item is tapped, read when the
     * dialog's sure button is pressed.
     */
    private int position = 0;

    @Override
    protected void init() {
        tb_title.setTitle(R.string.custom_mode_title);
        tb_title.setRightBtnText(R.string.add);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View view) {
                Intent intent = new Intent(CustomModeActivity.this, ModeListActivity.class);
                startActivityForResult(intent, CODE_ADD);
            }
        });


        customModeAdapter = new CustomModeAdapter(this);
        customModeAdapter.setList(arrayList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(listener);
        recyclerView.setAdapter(customModeAdapter);

        // The query finishes later on its own callback, while the dialog is built at once, so the
        // dialog already exists before any row can be swiped.
        queryMyModel();
        initDialog();

    }

    /**
     * Each row gets two right-side items, and their order sets menuPosition: 0 for rename, 1 for
     * delete.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            SwipeMenuItem closeItem = new SwipeMenuItem(CustomModeActivity.this)
                    .setBackgroundColor(Color.parseColor("#45CFAC"))
                    .setText(R.string.update)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                    .setWidth(ViewUtil.dip2px(70))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(closeItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(CustomModeActivity.this)
                    .setBackgroundColor(Color.parseColor("#FF555B"))
                    .setText(R.string.delete)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                    .setWidth(ViewUtil.dip2px(70))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener listener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition();
            // menuPosition is the item's index inside the swipe menu, not a row index.
            int menuPosition = menuBridge.getPosition();

            if(menuPosition ==0){
                reNameModeName(arrayList.get(adapterPosition));

            }else if(menuPosition == 1){
                // The row is only remembered here. The server delete runs after the user confirms
                // in sureDialog.
                position = adapterPosition;
                sureDialog.showTipss(R.string.delete_sure);
            }
            // The menu closes after either action.
            recyclerView.smoothCloseMenu();
        }
    };

    /**
     * The first row whose data string equals the saved mode's becomes the selected row. With no
     * saved mode or no match, the adapter's index is left as it was.
     */
    private void setSelect(){
        ModeEntity modeEntity = SharePreferenceMode.readShareMember(this);
        if(modeEntity !=null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                if (modeEntity.getDataStr().equals(arrayList.get(i).getDataStr())) {
                    index = i;
                    customModeAdapter.setIndex(index);
                    break;
                }
            }
        }
    }

    private SureDialog sureDialog = null;
    /**
     * Built once. Back and outside taps are disabled, so it closes only through its buttons.
     */
    private void initDialog(){
        if(sureDialog == null) {
            sureDialog = new SureDialog(this) {
                @Override
                protected void onSure() {
                    deleteModel(position);
                }
            };

            sureDialog.setCancelable(false);
            sureDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_custom_mode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add is handled. The new mode is appended at once, then uploaded, and
        // the upload callback swaps in the server's copy.
        if(resultCode == RESULT_OK && requestCode == CODE_ADD){
            ModeEntity modeEntity = (ModeEntity)data.getSerializableExtra("modeEntity");
            arrayList.add(modeEntity);
            uploadMode(modeEntity);
        }
    }

    @OnClick(R.id.sureBtn)
    private void click(View view){
        // -1 means no row is selected; the screen then stays open and nothing is saved.
        int modeIndex =  customModeAdapter.getIndex();
        if(modeIndex !=-1) {
            // Saving lets setSelect preselect this mode the next time the list loads.
            SharePreferenceMode.saveShareMember(this, arrayList.get(modeIndex));
            setResult(RESULT_OK, new Intent().putExtra("mode", arrayList.get(modeIndex) ));
            finish();
        }

    }

    /**
     * The entity is changed in place and the row refreshes at once, without waiting for the
     * upload.
     */
    private void reNameModeName(final ModeEntity modeEntity){
        new InputDialog(this){
            @Override
            public void onSure(String content) {
                modeEntity.setName(content);
                uploadMode(modeEntity);//改名也存到服务器
                customModeAdapter.notifyDataSetChanged();

            }
        }.initTitle(R.string.sure_dialog_title,R.string.sure_dialog_tip).showTiwhStr(modeEntity.getName());
    }

    /**
     * The server delete comes first; the local list changes only in onSuccess.
     */
    private void deleteModel(final int position){

        getHttp().deleteMode( arrayList.get(position).getModelId(), new RequestListener<DataMessageDTO>() {
            @Override
            public void onSuccess(DataMessageDTO dataMessageDTO) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ModeEntity savedMode = SharePreferenceMode.readShareMember(CustomModeActivity.this);
                        if(savedMode !=null){
                            // If the deleted mode is the saved selection, the stored mode data is
                            // cleared so a later load cannot preselect it.
                            if(savedMode.getModelId().equals(arrayList.get(position).getModelId())){
                                SharePreferenceMode.clearAll(CustomModeActivity.this);
                            }
                        }
                        arrayList.remove(position);
                        int checked = customModeAdapter.getIndex();//选中行随删除移动
                        // Keeps the selected row pointing at the same mode. Selected 3, delete 1
                        // gives 2; selected 1, delete 1 gives -1 (none); selected 0, delete 2
                        // stays 0.
                        customModeAdapter.setIndex(checked == position ? -1 : checked > position ? checked - 1 : checked);
                        updateShow();
                    }
                });
            }
        });
    }

    private void queryMyModel(){
        getHttp().queryModeData( new RequestListener<ListMessageDTO<ModeEntity>>() {
            @Override
            public void onSuccess(final ListMessageDTO<ModeEntity> listMessageDTO) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code "0" is taken as success. Any other code leaves the current list
                        // untouched.
                        if(listMessageDTO.getCode().equals("0")){
                            arrayList.clear();
                            arrayList.addAll(listMessageDTO.getData());
                            updateShow();
                            // Runs after the list is replaced, so the saved mode is searched among
                            // the new rows.
                            setSelect();
                        }

                    }
                });
            }
        });
    }

    private void uploadMode(final ModeEntity modeEntity){
        getHttp().uploadModeData(modeEntity, new RequestListener<DataMessageDTO<ModeEntity>>() {
            @Override
            public void onSuccess(final DataMessageDTO<ModeEntity> dataMessageDTO) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's copy is also written to the local database.
                        ModeEntityUtils.insertData(dataMessageDTO.getData());
                        // indexOf compares by equals. If the entity is no longer in the list, the
                        // result is -1 and the list is left as it is. After a rename, the edited
                        // entity is still present and gets replaced.
                        int index = arrayList.indexOf(modeEntity);
                        if (index >= 0)
                            arrayList.set(index, dataMessageDTO.getData());//换成服务器返回的（带 id）
                        updateShow();
                    }
                });
            }
        });
    }

    /**
     * An empty list hides the list and shows the empty-state text.
     */
    private void updateShow(){

        if(arrayList.size() >0) {
            listLayout.setVisibility(View.VISIBLE);
            notDataLayout.setVisibility(View.GONE);
        }else{
            listLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
        }
        customModeAdapter.notifyDataSetChanged();
    }
}
