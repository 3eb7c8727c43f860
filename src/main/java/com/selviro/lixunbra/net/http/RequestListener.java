/*
 * Callback for one request; only onSuccess must be written. By default the error prompt is
 * allowed, network errors, start and completion do nothing, no messages are given and no loading
 * state is shown.
 */
package com.selviro.lixunbra.net.http;

/**
 * 请求的回调：成功时 onSuccess，失败的返回码先问 onError（返回 true 则按 ResponseInfo 提示）
 */
public abstract class RequestListener<T> {

    public abstract void onSuccess(T t);

    public boolean onError(ReturnCodeType type, T t) {
        return true;
    }

    public void netError() {
    }

    public void complete() {
    }

    public void onStart() {
    }

    public String failedMsg() {
        return null;
    }

    public String loadingMsg() {
        return null;
    }

    public boolean isLoading() {
        return false;
    }
}
