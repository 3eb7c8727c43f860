/*
 * Turns each app-level action (sign-in, registration, passwords, profile, feedback, an image
 * upload and the Hr, Ecg, water, temp, step, blood and mode records) into an OkHttp request body
 * and a relative endpoint path. Each concrete request method builds a fresh FormBody.Builder or
 * MultipartBody, fills it field by field, and passes it to post or postFile. It also passes the
 * caller's RequestListener and the classes that describe the expected response. The class keeps no
 * per-instance state; the only outside input is the stored user, read by upload for its token.
 * Sending, threading and parsing are left to the subclass's abstract transport methods.
 */
package com.selviro.lixunbra.net.realize;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.ys.module.encrypt.Md5AES;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.entity.BloodEntity;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.entity.HrEntity;
import com.selviro.lixunbra.entity.ModeEntity;
import com.selviro.lixunbra.entity.StepEntity;
import com.selviro.lixunbra.entity.TempEntity;
import com.selviro.lixunbra.entity.WaterEntity;
import com.selviro.lixunbra.enums.VcodeType;
import com.selviro.lixunbra.net.dto.UpdatedVersionDTO;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class AbstractHttpClient {

    /**
     * Content type for the upload part, applied to every file given to upload whatever its real
     * format or extension.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Sends one file as a multipart form to the image upload endpoint; the listener expects a
     * DataMessageDTO whose payload type is String.
     */
    public void upload(String filePath, final RequestListener<DataMessageDTO<String>> requestListener) {
        File file = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The body is built from the File itself, so the file is read when the request is written,
        // not here.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PNG, file);
        LogUtils.e("filePath=>" + file.getAbsolutePath());
        // The part is named img and carries only the last path segment as its filename, e.g. a
        // path ending in dir/photo.png gives photo.png.
        builder.addFormDataPart("img", file.getName(), requestBody);
        UserInfoDTO user = SharePreferenceUser.readShareMember(MyApp.getApplication());
        // The token part is added only when a user is stored and has a non-null token; otherwise
        // the form holds just the img part.
        if (user != null && user.getToken() != null) {
            builder.addFormDataPart("token", user.getToken());
        }
        LogUtils.e("debug==>" + builder.toString());
        // Because the argument's static type is MultipartBody, Java picks the MultipartBody
        // overload of postFile rather than the RequestBody one.
        postFile("api/file/uploadImg.v1", builder.build(), requestListener,
                DataMessageDTO.class, String.class);
    }

    /**
     * Asks for the newest app version for appId; a null appId is sent as an empty value through
     * addParam.
     */
    public void curApp(String appId, final RequestListener<DataMessageDTO<UpdatedVersionDTO>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "appId", appId);
        post("api/version/getNewestAppVersion.v1", builder, requestListener,
                DataMessageDTO.class, UpdatedVersionDTO.class);
    }


    /**
     * Adds one form field, turning a null value into an empty string so the field is still
     * present; e.g. a null appId becomes appId= and an Integer 5 becomes 5.
     */
    private void addParam(FormBody.Builder builder, String key, Object object) {
        // The conditional expression has type Object, so String.valueOf(Object) is the overload
        // used, which calls toString on non-null values.
        builder.add(key, String.valueOf(object == null ? "" : object));
    }

    /**
     * Signs in with an account that may be a mobile number or an email; the listener expects a
     * DataMessageDTO holding a UserInfoDTO.
     */
    public void login(String mobileOrEmail, String password, String loginDevice, RequestListener<DataMessageDTO<UserInfoDTO>>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "account", mobileOrEmail);
        // The password is sent only after Md5AES.encryption; register, seekPassword,
        // updatePassword and updatePhone do the same.
        addParam(builder, "password", Md5AES.encryption(password));
        addParam(builder, "loginDevice", loginDevice);
        post("api/member/login.v1", builder, requestListener, DataMessageDTO.class, UserInfoDTO.class);
    }

    public void sendSmsCode(String mobileOrEmail, VcodeType type, RequestListener<DataMessageDTO>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "mobileOrEmail", mobileOrEmail);
        // toString is called on type directly, so type must be non-null; the enum's toString
        // result becomes the field value.
        addParam(builder, "type", type.toString());
        // Only DataMessageDTO.class is passed, so no payload class is given for the response.
        post("api/member/sendSmsCode.v1", builder, requestListener, DataMessageDTO.class);
    }

    public void register(String mobileOrEmail, String password, String smsCode, String loginDevice,
                         String nickName, String userName, RequestListener<DataMessageDTO<UserInfoDTO>>
                                 requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "mobileOrEmail", mobileOrEmail);
        addParam(builder, "password", Md5AES.encryption(password));
        // Both password fields come from the same argument, so they always carry equal values.
        addParam(builder, "comfirmPassword", Md5AES.encryption(password));
        addParam(builder, "smsCode", smsCode);
        addParam(builder, "loginDevice", loginDevice);
        // nickName and userName are sent only when StringUtils.isEmpty reports them non-empty;
        // other fields are always present, null ones as empty strings.
        if (!StringUtils.isEmpty(nickName)) {
            addParam(builder, "nickName", nickName);
        }
        if (!StringUtils.isEmpty(userName)) {
            addParam(builder, "userName", userName);
        }
        post("api/member/register.v1", builder, requestListener, DataMessageDTO.class, UserInfoDTO
                .class);
    }

    /**
     * Sets a new password using an SMS code; the response carries no typed payload.
     */
    public void seekPassword(String mobileOrEmail, String password, String smsCode,
                             RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "mobileOrEmail", mobileOrEmail);
        addParam(builder, "password", Md5AES.encryption(password));
        addParam(builder, "smsCode", smsCode);
        post("api/member/updatePasswordBySmsCode.v1 ", builder, requestListener, DataMessageDTO
                .class);
    }


    /**
     * Partial profile update: each argument is sent only when non-null, so callers pass null for
     * fields they leave unchanged. An empty string is not skipped and is sent as an empty value.
     */
    public void updateInfo(String sex, String birthday, String nickName, String height, String weight,
                           String avatar, String setting, RequestListener<DataMessageDTO<UserInfoDTO>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (sex != null)
            addParam(builder, "sex", sex);
        if (birthday != null)
            addParam(builder, "birthday", birthday);
        if (nickName != null)
            addParam(builder, "nickName", nickName);
        if (height != null)
            addParam(builder, "height", height);
        if (weight != null)
            addParam(builder, "weight", weight);
        if (avatar != null)
            addParam(builder, "avatar", avatar);
        if (setting != null)
            addParam(builder, "setting", setting);
        post("api/member/updateMemberInfo.v1", builder, requestListener, DataMessageDTO.class,
                UserInfoDTO.class);
    }

    /**
     * 获取用户信息列表
     */
    public void getUserList(String ids, RequestListener<ListMessageDTO<UserInfoDTO>>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        LogUtils.e("ids" + ids);
        addParam(builder, "ids", ids);
        // The list response is described by ListMessageDTO with UserInfoDTO as its element class.
        post("api/friends/querySimpleFetchFriend", builder, requestListener, ListMessageDTO.class,
                UserInfoDTO.class);
    }

    /**
     * Sends only the new and old password, each through Md5AES.encryption.
     */
    public void updatePassword(String account, String password, String oldPassword, RequestListener<DataMessageDTO>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "password", Md5AES.encryption(password));
        addParam(builder, "oldPassword", Md5AES.encryption(oldPassword));
        post("api/member/updatePassword.v1 ", builder, requestListener, DataMessageDTO.class);
    }


    /**
     * memberId and deviceInfo always appear, as empty strings when null; content and contacts are
     * left out entirely when null.
     */
    public void addFeekBack(String memberId, String content, String contacts, String deviceInfo, RequestListener<DataMessageDTO>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "memberId", memberId);
        if (content != null)
            addParam(builder, "content", content);
        if (contacts != null)
            addParam(builder, "contacts", contacts);
        addParam(builder, "deviceInfo", deviceInfo);
        post("api/qt/addFeekBack.v1", builder, requestListener, DataMessageDTO.class);
    }

    /**
     * Changes the mobile or email with a password and SMS code, expecting the updated UserInfoDTO
     * back.
     */
    public void updatePhone(String mobileOrEmail, String password, String smsCode, RequestListener<DataMessageDTO<UserInfoDTO>>
            requestListener) {

        FormBody.Builder builder = new FormBody.Builder();
        addParam(builder, "mobileOrEmail", mobileOrEmail);
        addParam(builder, "password", Md5AES.encryption(password));
        addParam(builder, "smsCode", smsCode);
        post("api/member/updateMobileOrEamil.v1", builder, requestListener, DataMessageDTO.class, UserInfoDTO.class);
    }


    /**
     * Unlike addParam, these values go straight to builder.add, so a null is not replaced with an
     * empty string.
     */
    public void queryHrData(String timeStart, String timeEnd,RequestListener<ListMessageDTO<HrEntity>>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("timeStart", timeStart);
        builder.add("timeEnd", timeEnd);
        post("api/hr/queryHrWeekAndMonth.v1", builder, requestListener, ListMessageDTO.class,
                HrEntity.class);
    }

    /**
     * The hrId field is sent only when TextUtils.isEmpty is false, so a record with a null or
     * empty id goes out without any id field.
     */
    public void uploadHrData(HrEntity hrEntity,RequestListener<DataMessageDTO<HrEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(hrEntity.getHrId())) {
            builder.add("hrId", hrEntity.getHrId());
        }
        builder.add("dateTime", hrEntity.getDateTime());
        builder.add("hrStr", hrEntity.getHrStr());
        post("api/hr/addOrUpdateHr", builder, requestListener, DataMessageDTO.class, HrEntity.class);
    }

    /**
     * Sends the given id under the key hrId.
     */
    public void deleteHr(String hrId,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("hrId", hrId);
        post("api/hr/deleteHr", builder, requestListener, DataMessageDTO.class);
    }

    public void queryEcgData(String timeStart, String timeEnd,RequestListener<ListMessageDTO<EcgEntity>>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("timeStart", timeStart);
        builder.add("timeEnd", timeEnd);
        post("api/ecg/queryEcgWeekAndMonth.v1", builder, requestListener, ListMessageDTO.class,
                EcgEntity.class);
    }

    /**
     * The Ecg record's id is sent under the plain key id, and only when non-empty.
     */
    public void uploadEcgData(EcgEntity ecgEntity,RequestListener<DataMessageDTO<EcgEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(ecgEntity.getEcgId())) {
            builder.add("id", ecgEntity.getEcgId());
        }
        builder.add("dateTime", ecgEntity.getDateTime());
        builder.add("ecgStr", ecgEntity.getEcgStr());
        post("api/ecg/addOrUpdateEcg", builder, requestListener, DataMessageDTO.class,
                EcgEntity.class);
    }

    /**
     * Sends the given id under the key id.
     */
    public void deleteEcg(String id,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", id);
        post("api/hr/deleteEcg", builder, requestListener, DataMessageDTO.class);
    }


    /**
     * Water records are fetched for the timeStart to timeEnd range, both passed as given strings.
     */
    public void queryWaterData(String timeStart, String timeEnd,RequestListener<ListMessageDTO<WaterEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("timeStart", timeStart);
        builder.add("timeEnd", timeEnd);
        post("api/water/queryWater", builder, requestListener, ListMessageDTO.class, WaterEntity.class);
    }

    /**
     * The id key is id here, not waterId, which deleteWater uses.
     */
    public void uploadWaterData(WaterEntity waterEntity,RequestListener<DataMessageDTO<WaterEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(waterEntity.getWaterId())) {
            builder.add("id", waterEntity.getWaterId());
        }
        builder.add("dateTime", waterEntity.getDateTime());
        builder.add("waterStr", waterEntity.getWaterStr());
        post("api/water/addOrUpdateWater", builder, requestListener, DataMessageDTO.class,
                WaterEntity.class);

    }

    public void deleteWater(String waterId,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("waterId", waterId);
        post("api/water/deleteWater", builder, requestListener, DataMessageDTO.class);
    }

    /**
     * Range query for temp records; both bounds must be non-null because they bypass addParam.
     */
    public void queryTempData(String timeStart, String timeEnd,RequestListener<ListMessageDTO<TempEntity>>
            requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("timeStart", timeStart);
        builder.add("timeEnd", timeEnd);
        post("api/temp//queryTemp", builder, requestListener, ListMessageDTO.class, TempEntity
                .class);
    }

    /**
     * The id comes from getTepmId and the data from getTempStr, sent under the key temperatureStr.
     */
    public void uploadTempData(TempEntity tempEntity,RequestListener<DataMessageDTO<TempEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(tempEntity.getTepmId())) {
            builder.add("id", tempEntity.getTepmId());
        }
        builder.add("dateTime", tempEntity.getDateTime());
        builder.add("temperatureStr", tempEntity.getTempStr());
        post("api/temp/addOrUpdateTemp", builder, requestListener, DataMessageDTO.class,
                TempEntity.class);
    }

    /**
     * Sends the given id under the key tempId.
     */
    public void deleteTemp(String tempId,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("tempId", tempId);
        post("api/hr/deleteTemp", builder, requestListener, DataMessageDTO.class);
    }


    /**
     * No fields are added, so the POST carries an empty form body.
     */
    public void queryStepData(RequestListener<ListMessageDTO<StepEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        post("api/step/queryStep", builder, requestListener, ListMessageDTO.class,
                StepEntity.class);
    }

    /**
     * Here the id key is stepId, unlike the Ecg, water, temp and blood uploads, which use id.
     */
    public void uploadStepData(StepEntity stepEntity,RequestListener<DataMessageDTO<StepEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(stepEntity.getStepId())) {
            builder.add("stepId", stepEntity.getStepId());
        }
        builder.add("dateTime", stepEntity.getDateTime());
        builder.add("stepStr", stepEntity.getStepStr());
        post("api/step/addOrUpdateStep", builder, requestListener, DataMessageDTO.class,
                StepEntity.class);
    }

    /**
     * Sends the given id under the key hrId.
     */
    public void deleteStep(String hrId,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("hrId", hrId);
        post("api/step/deleteStep", builder, requestListener, DataMessageDTO.class);
    }

    /**
     * Range query for blood records; the listener expects a ListMessageDTO of BloodEntity.
     */
    public void queryBloodData(String timeStart, String timeEnd,
                               RequestListener<ListMessageDTO<BloodEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("timeStart", timeStart);
        builder.add("timeEnd", timeEnd);
        post("api/blood/queryBlood", builder, requestListener, ListMessageDTO.class,
                BloodEntity.class);
    }

    /**
     * The id is sent under id only when non-empty; dateTime and bloodStr are always added.
     */
    public void uploadBloodData(BloodEntity bloodEntity,RequestListener<DataMessageDTO<BloodEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(bloodEntity.getBloodId())) {
            builder.add("id", bloodEntity.getBloodId());
        }
        builder.add("dateTime", bloodEntity.getDateTime());
        builder.add("bloodStr", bloodEntity.getBloodStr());
        post("api/blood/addOrUpdateBlood", builder, requestListener, DataMessageDTO.class,
                BloodEntity.class);

    }


    /**
     * Sends an empty form and expects a list of ModeEntity.
     */
    public void queryModeData(RequestListener<ListMessageDTO<ModeEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        post("api/model/queryModel.v1", builder, requestListener, ListMessageDTO.class,
                ModeEntity.class);
    }

    /**
     * The id from getModelId is sent under the key modeId, while the record's name and dataStr are
     * always added.
     */
    public void uploadModeData(ModeEntity modeEntity,RequestListener<DataMessageDTO<ModeEntity>> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(modeEntity.getModelId())) {
            builder.add("modeId", modeEntity.getModelId());
        }
        builder.add("name", modeEntity.getName());
        builder.add("dataStr", modeEntity.getDataStr());
        post("api/model/addOrUpdateModel.v1", builder, requestListener, DataMessageDTO.class,
                ModeEntity.class);
    }

    /**
     * modelIds is passed as one string value; no splitting or joining happens here.
     */
    public void deleteMode(String modelIds,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("modelIds", modelIds);
        post("api/model/deleteModel.v1", builder, requestListener, DataMessageDTO.class);
    }


    /**
     * Checks an SMS code for a mobile or email; the response carries no typed payload.
     */
    public void checkSmsCode(String mobileOrEmail, String smsCode,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobileOrEmail", mobileOrEmail);
        builder.add("smsCode", smsCode);
        post("api/member/checkSmsCode.v1", builder, requestListener, DataMessageDTO.class);
    }

    /**
     * Uses the same endpoint as updatePhone but sends no password and gives no payload class.
     */
    public void updateMobileOrEamil(String mobileOrEmail, String smsCode,RequestListener<DataMessageDTO> requestListener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobileOrEmail", mobileOrEmail);
        builder.add("smsCode", smsCode);
        post("api/member/updateMobileOrEamil.v1", builder, requestListener, DataMessageDTO.class);
    }

    /**
     * Transport hooks for subclasses: uri is the relative path, params or the body holds the
     * fields, and classs describes the response, outer wrapper first and then the element or
     * payload class.
     */
    public abstract void get(String uri, FormBody.Builder params, RequestListener<?>
            requestListener, Class<?>... classs);


    public abstract void post(String uri, FormBody.Builder params, RequestListener<?>
            requestListener, Class<?>... classs);

    /**
     * Multipart overload used by upload; since MultipartBody is a RequestBody, this overload wins
     * only when the argument's static type is MultipartBody.
     */
    public abstract void postFile(String uri, MultipartBody builder, RequestListener<?>
            requestListener, Class<?>... classs);

    /**
     * General body overload, for any RequestBody whose static type is not MultipartBody.
     */
    public abstract void postFile(String uri, RequestBody builder, RequestListener<?>
            requestListener, Class<?>... classs);
    /**
     * Takes a single raw Class and a full url rather than a varargs class list and a relative uri.
     */
    public abstract void requestFile(String url, FormBody.Builder builder, final Class cls, RequestListener<?> requestListener);
}
