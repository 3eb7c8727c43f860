/*
 * Turns OkHttp callbacks into RequestListener calls on the thread that built the callback. The
 * constructor works out the Gson target type and, via onStart, shows a loading dialog if the
 * listener asks for one. onResponse and onFailure run on OkHttp's worker thread. Each first
 * dismisses the dialog and posts COMPLETE, then posts SUCCESS, SHOW_INFO, ERROR or PARSE_ERROR to
 * mHandler, whose handleMessage dispatches to the listener. Subclasses supply responseInfo, the
 * default handling for non-success return codes.
 */
package com.selviro.lixunbra.net.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.ys.module.dialog.LoadingDialog;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.net.dto.base.MessageDTO;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OktCallback implements Callback {

    private LoadingDialog mLoadingDialog;

    protected Context mContext;

    private RequestListener mCallBack;

    private String mLoadingMsg;

    private String mFaileMsg;

    Gson gson = new Gson();

    /**
     * Either a single class or a parameterized type, fixed by the constructor and used by Gson to
     * parse the body.
     */
    Type type;

    public static final int SUCCESS = 1001;

    public static final int ERROR = 1002;

    public static final int SHOW_INFO = 1003;

    public static final int PARSE_ERROR = 1004;

    public static final int COMPLETE = 1005;


    @Override
    public void onResponse(Call call, Response response) {
        // Posted before the result message, so the listener's complete() runs before onSuccess,
        // onError or netError.
        complate();
        // Any status other than 200, for example 404 or 500, is reported as a connection failure
        // without reading the body.
        if (response.code() != 200) {
            mHandler.obtainMessage(ERROR, mContext.getString(R.string.net_conn_fail)).sendToTarget();
            response.close();
            return;
        }
        LogUtils.e(response.toString());
        if (mCallBack != null) {
            try {
                String jsonStr = response.body().string();
                LogUtils.e(jsonStr);
                LogUtils.e(type.getClass().toString());
                MessageDTO dto = gson.fromJson(jsonStr, type);
                ReturnCodeType codeType = ReturnCodeType.getType(dto.getCode());
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", codeType);
                bundle.putSerializable("dto", dto);
                // Return codes other than SUCCEE go to SHOW_INFO so the listener can decide
                // whether default handling follows.
                if (codeType == ReturnCodeType.SUCCEE) {
                    mHandler.obtainMessage(SUCCESS, bundle).sendToTarget();
                } else {
                    mHandler.obtainMessage(SHOW_INFO, bundle).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.obtainMessage(PARSE_ERROR, null).sendToTarget();
                LogUtils.e("解析错误");
            }

        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this callback; that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageDTO resultObject = null;
            ReturnCodeType type = null;
            if (msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                type = (ReturnCodeType) bundle.getSerializable("type");
                resultObject = (MessageDTO) bundle.getSerializable("dto");
            }
            switch (msg.what) {
                case SUCCESS:
                    mCallBack.onSuccess(resultObject);
                    break;
                case SHOW_INFO:
                    // onError returning true asks for the default handling in responseInfo.
                    if (mCallBack.onError(type, resultObject)) {
                        responseInfo(type, resultObject);
                    }
                    break;
                case ERROR:
                    if (!StringUtils.isEmpty(msg.obj.toString())) {
                        ToastTool.showNormalShort(mContext, msg.obj.toString());
                    }
                    mCallBack.netError();
                    break;
                case PARSE_ERROR:
                    LogUtils.e("JSON解析出错");
                    mCallBack.netError();
                    break;
                case COMPLETE:
                    mCallBack.complete();
                    break;
            }
        }
    };


    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e(call.toString());
        complate();
        String msg = null;
        // The listener's failedMsg wins when non-empty; otherwise the generic connection-failure
        // string is used.
        if (!StringUtils.isEmpty(mFaileMsg)) {
            msg = mFaileMsg;
        }
        if (msg == null) {
            msg = mContext.getString(R.string.net_conn_fail);
        }
        mHandler.obtainMessage(ERROR, msg).sendToTarget();
        e.printStackTrace();
    }


    public OktCallback(Context context, RequestListener callback, Class... cs) {
        this.mContext = context;
        this.mCallBack = callback;
        // With one class, that class is the target type itself. With two, for example (A.class,
        // B.class), the target is A<B>. Classes past the second are ignored, and an empty list
        // throws at cs[0].
        if (cs.length == 1) {
            type = cs[0];
        } else {
            type = new ParameterizedTypeImpl(cs[0], new Class[]{cs[1]});
        }
        onStart();
    }


    public void onStart() {
        if (mCallBack != null) {
            mFaileMsg = mCallBack.failedMsg();
            mLoadingMsg = mCallBack.loadingMsg();
            if (mCallBack.isLoading()) {
                showLoading();
            }
        }
    }

    private void cancelDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void showLoading() {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.show(mLoadingMsg);
    }

    private void complate() {
        cancelDialog();
        mHandler.obtainMessage(COMPLETE, null).sendToTarget();
    }


    public abstract void responseInfo(ReturnCodeType type, MessageDTO msg);
}
