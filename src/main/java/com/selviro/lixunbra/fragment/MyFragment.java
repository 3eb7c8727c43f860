/*
 * Shows and edits the user's profile (nickname, avatar, sex, birthday, height and weight), read
 * from shared preferences into one UserInfoDTO that every edit changes in place. Each edit may
 * come from a picker dialog, a Handler message sent by a DialogUtils dialog, or an activity
 * result. It updates that object, sends the whole profile to the server through updateUserInfo,
 * and redraws the matching view. The preference copy is rewritten only when the server call
 * succeeds. Avatar changes run camera or gallery, then crop, local preview, upload, and a second
 * profile update carrying the returned URL.
 */
package com.selviro.lixunbra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ys.module.utils.ImageUtils;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.setting.SettingActivity;
import com.selviro.lixunbra.activity.user.AlterNickNameActivity;
import com.selviro.lixunbra.activity.user.HelpOrConfrimActivity;
import com.selviro.lixunbra.dialog.DatePickerDialog;
import com.selviro.lixunbra.dialog.DialogUtils;
import com.selviro.lixunbra.dialog.ValuePickerDialog;
import com.selviro.lixunbra.dialog.WhatConstans;
import com.selviro.lixunbra.enums.SexType;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Desc: 个人信息
 */

public class MyFragment extends BaseFragment {


    /**
     * Request code for the nickname screen; image picking uses 188, so the two must stay distinct
     * in onActivityResult.
     */
    private static final int AlertNameCode = 100;
    /**
     * Current sex shown in tv_sex, also passed to the sex dialog as its preselection.
     */
    private SexType sexType = SexType.GIRL;


    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_height)
    private TextView tv_height;//个人的身高
    @ViewInject(R.id.tv_weight)
    private TextView tv_weight;
    @ViewInject(R.id.user_brithday)
    private TextView user_brithday;

    UserInfoDTO userInfoDTO = null;




    @Override
    protected void init() {

        userInfoDTO = SharePreferenceUser.readShareMember(getActivity());



           if(!TextUtils.isEmpty(userInfoDTO.getNickName())){

             tv_nickname.setText(userInfoDTO.getNickName());

           }
            if(!TextUtils.isEmpty(userInfoDTO.getAvatar())){

                ImageUtils.loadHead(mActivity,userInfoDTO.getAvatar(),iv_head);
            }
            // An empty sex is stored as GIRL before parsing; any other value must be an exact
            // SexType name, or valueOf throws IllegalArgumentException.
            if (TextUtils.isEmpty(userInfoDTO.getSex())){

                 userInfoDTO.setSex(SexType.GIRL.toString());

            }
            sexType = SexType.valueOf(userInfoDTO.getSex());
            initSex();
            if(!TextUtils.isEmpty(userInfoDTO.getBirthday())){
                user_brithday.setText(userInfoDTO.getBirthday());
            }
            // A missing or zero height or weight is replaced with 165 cm or 50 kg in the object
            // itself, so the next update sends these defaults to the server.
            if (userInfoDTO.getHeight()==null||userInfoDTO.getHeight()==0){
                userInfoDTO.setHeight(165);

            }
            tv_height.setText(userInfoDTO.getHeight() + " cm");

            if (userInfoDTO.getWeight()==null||userInfoDTO.getWeight()==0){
                userInfoDTO.setWeight(50);

            }
             tv_weight.setText(userInfoDTO.getWeight()+" kg");

            }

           /**
            * Current calendar year, computed once when the class loads; the year list and the
            * birthday formatting both count back 50 years from it.
            */
           static int maxYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date()));


            @OnClick({R.id.rl_help_comfrim,R.id.birthday_item,R.id.rl_height,R.id.rl_weight,R.id.iv_head,R.id.rl_setting,R.id.rl_sex,R.id.tv_nickname})
            private void click(View view){
                switch (view.getId()){
                    case R.id.iv_head: //上传头像
                        // The photo dialog answers through handler with TAKE_PHOTO or
                        // LOCAL_SELECT_PHOTO.
                        DialogUtils.creatDialogForPhoto(mActivity,handler);


                        break;
                    case R.id.rl_setting:
                        showActivity(SettingActivity.class);
                        break;
                    case R.id.tv_nickname://修改昵称
                        Intent intent = new Intent(getActivity(), AlterNickNameActivity.class);
                        // The current nickname goes out as the "value" extra; the new one comes
                        // back in onActivityResult under "name".
                        intent.putExtra("value", userInfoDTO.getNickName());

                        startActivityForResult(intent, AlertNameCode);

                        break;
                    case R.id.rl_sex://选择性别

                        // The sex dialog answers through handler with SEX_MAN or SEX_WOMAN.
                        DialogUtils.creatDialogForSex(mActivity, handler,sexType);



                        break;

                    case R.id.birthday_item: //出生日期
                        showBirthdayDialog();

                        break;
                    case R.id.rl_height: //身高
                        showHeightDialog();

                        break;
                    case R.id.rl_weight: //体重
                        showWeightDialog();
                        break;

                    case R.id.rl_help_comfrim: //帮助与反馈
                        showActivity(HelpOrConfrimActivity.class);

                        break;

                }
            }

    private void showWeightDialog() {
            // The preselected value is the stored weight, or 170 when null and 50 when zero,
            // passed as text to match loadWeight's entries.
            Integer weight = userInfoDTO.getWeight();
            if (weight == null){
                weight = 170;
        }
            if (weight == 0){

                weight = 50;
        }
                new ValuePickerDialog(getActivity()) {
            @Override
                public void onSure(int selectValue) {
                // selectValue is an index into loadWeight, whose first entry is 30, so index 0
                // gives 30 kg and index 40 gives 70 kg.
                userInfoDTO.setWeight(selectValue + 30);
                updateUserInfo(userInfoDTO);
                tv_weight.setText(userInfoDTO.getWeight()+" kg");
        }
        }.showDialog().setValueArr(loadWeight(),weight + "").setTitleText(R.string.select_weight_text);

    }

    private void showHeightDialog() {
            Integer height = userInfoDTO.getHeight();
            if (height==null){
                height = 170;
            }
            if (height==0){
                height = 170;
            }
            new ValuePickerDialog(getActivity()) {

           @Override
            public void onSure(int selectValue) {
               // selectValue indexes loadHeight, which starts at 120, so index 50 stores 170 cm.
               userInfoDTO.setHeight(selectValue+120);
               updateUserInfo(userInfoDTO);
               tv_height.setText(userInfoDTO.getHeight()+" cm");
            }
            }.showDialog().setValueArr(loadHeight(),height +"").setTitleText(R.string.select_height_text);

    }

    /**
     * Receives the uploaded image's URL, makes it the avatar and resends the whole profile.
     */
    public void updataSuccess(String url) {
        userInfoDTO.setAvatar(url);
        updateUserInfo(userInfoDTO);



    }





    private void initSex() {
           // Only BOY shows the man label; null or GIRL both show the woman label.
           if (sexType !=null&&sexType==SexType.BOY) {
            tv_sex.setText(R.string.man_text);
           }else{
                 tv_sex.setText(R.string.woman_text);

          }
        }





    private void showBirthdayDialog() {
        String defaultBirthday = userInfoDTO.getBirthday();

        String[] arr = null;
        // A stored birthday must split on dashes into at least three parts, or the indexing below
        // throws; when none is stored, a fixed default is used.
        if (TextUtils.isEmpty(defaultBirthday)) {
            arr = new String[]{"1991", "01", "01"};
        } else {
            arr = defaultBirthday.split("-");
        }

        String defaultYear = arr[0];
        String defaultMonth = arr[1];
        String defaultDay = arr[2];
        // Month and day go through Integer.valueOf, so "01" selects the label for 1; a non-numeric
        // part throws NumberFormatException.
        new DatePickerDialog(mActivity) {

            @Override
            public void onSure(int yearIndex, int monthIndex, int dayIndex) {
                // yearIndex is a position in loadYearArr, so index 0 is maxYear - 50; month and
                // day are written as received, zero-padded. For example, indexes 10, 3 and 7 give
                // (maxYear - 40)-03-07.
                String format = String.format("%04d-%02d-%02d", yearIndex + maxYear - 50, monthIndex, dayIndex);


                userInfoDTO.setBirthday(format);
                updateUserInfo(userInfoDTO);
                user_brithday.setText(format);
            }
        }.setTitleText(R.string.birthday_tips).
                setYearMonthDayArr(loadYearArr(), loadMonthArr(), loadDayArr())
                .withYearMonthDay(getString(R.string.format_year, defaultYear), getString(R.string.format_month, "" + Integer.valueOf(defaultMonth)), getString(R.string.format_day, "" + Integer.valueOf(defaultDay)));


    }

    public static ArrayList<String> loadYearArr() {
        ArrayList<String> result = new ArrayList<>();
        int i = 0;
        // Fifty labels, from maxYear - 50 up to maxYear - 1; the current year itself is not
        // offered.
        for ( i = maxYear - 50; i < maxYear; i++) {

            result.add(MyApp.getApplication().getString(R.string.format_year, i + ""));
        }

        return
                result;
    }

    public static ArrayList<String> loadMonthArr() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            result.add(MyApp.getApplication().getString(R.string.format_month, i + ""));
        }
        return result;

    }

    public static ArrayList<String> loadDayArr() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            result.add(MyApp.getApplication().getString(R.string.format_day, i + ""));
        }
        return result;
    }

    private static ArrayList<String> loadHeight() {
        ArrayList<String> result = new ArrayList<>();
        int min = 120, max = 220;
        // The loop stops before max - min, giving 100 entries from 120 to 219.
        for (int i = 0; i < max - min; i++) {
            result.add(120 + i + "");
        }
        return result;
    }

    private static ArrayList<String> loadWeight() {
        ArrayList<String> result = new ArrayList<>();
        int min = 30, max = 230;
        // The loop is inclusive, giving 201 entries from 30 to 230.
        for (int i = 0; i <= max - min; i++) {
            result.add(min + i + "");
        }
        return result;
    }

    /**
     * Receives choices from the DialogUtils photo and sex dialogs; a sex choice updates both
     * sexType and the profile, then resends and redraws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WhatConstans.TAKE_PHOTO:
                    selImage(true, true);

                    break;
                case WhatConstans.LOCAL_SELECT_PHOTO:
                    selImage(false, true);
                    break;
                case WhatConstans.SEX_MAN:
                    sexType = SexType.BOY;
                    userInfoDTO.setSex(sexType.toString());

                    updateUserInfo(userInfoDTO);
                    initSex();
                    break;
                case WhatConstans.SEX_WOMAN:
                    sexType = SexType.GIRL;
                    userInfoDTO.setSex(sexType.toString());

                    updateUserInfo(userInfoDTO);
                    initSex();
                    break;
            }



        }
    };

    private void updateUserInfo(UserInfoDTO userInfoDTO) {



                    // Every update sends all profile fields, not just the changed one, and sex
                    // must be non-null since toString is called on it.
                    getHttp().updateInfo(userInfoDTO.getSex().toString(), userInfoDTO.getBirthday(), userInfoDTO.getNickName(), userInfoDTO.getHeight() + "", userInfoDTO.getWeight() + "", userInfoDTO.getAvatar(), null, new RequestListener<DataMessageDTO<UserInfoDTO>>() {
                        @Override
                        public void onSuccess(DataMessageDTO<UserInfoDTO> dto) {

                            // Only a successful response rewrites the preference copy, and it
                            // saves the local object rather than the returned data.
                            SharePreferenceUser.saveShareMember(getActivity(),userInfoDTO);
                        }
                    });





        }


    void selImage(boolean imageCamera, boolean cut) {
        if (imageCamera) {
            jump2Camera();
        } else {
            jump2Gallery();
        }

    }



    public void jump2Camera() {
        // Camera and gallery both crop to a 1:1, 300 by 300 image and report back under request
        // code 188.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .cropWH(300, 300)
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .freeStyleCropEnabled(true)
                .withAspectRatio(1, 1)
                .forResult(188);
    }

    public void jump2Gallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .enableCrop(true)
                .cropWH(300, 300)
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .selectionMode(1)
                .freeStyleCropEnabled(true)
                .withAspectRatio(1, 1)
                .forResult(188);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is read only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AlertNameCode:
                    String name = data.getStringExtra("name");
                    tv_nickname.setText(name);
                    userInfoDTO.setNickName(name);
                    updateUserInfo(userInfoDTO);




                    break;
                case 188:
                    onImageSelect(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }




    protected void onImageSelect(List<LocalMedia> result) {
        // Only the first selected item's cropped path is used; an empty list would throw here.
        LocalMedia localMedia = result.get(0);
        String cutPath= localMedia.getCutPath();

        // The preview is shown before uploading, so if the upload fails the new head stays on
        // screen while the profile keeps the old avatar.
        ImageUtils.loadHead(mActivity, cutPath, iv_head);

        getHttp().upload(localMedia.getCutPath(), new RequestListener<DataMessageDTO<String>>() {
            @Override
            public void onSuccess(DataMessageDTO<String> dto) {
                updataSuccess(dto.getData());
            }
        });

    }

    @Override
    protected int setLayoutId( ) {
        return R.layout.fragment_my_info;
    }



}
