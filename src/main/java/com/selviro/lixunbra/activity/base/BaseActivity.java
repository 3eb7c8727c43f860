/*
 * Abstract base for the app's screens. onCreate fixes portrait orientation, hides the soft
 * keyboard and tints the status bar unless that is disabled. It then registers the activity with
 * ActivityCollectorUtils, inflates setLayoutId's layout, injects the @ViewInject fields and
 * creates lbm before calling init. Subclasses can therefore use injected views and lbm inside
 * init. The navigation helpers all pass their payload under the one extra key "value", which
 * getValue reads back. getHttp and getToken give lazy access to the HTTP client and the stored
 * user.
 */
package com.selviro.lixunbra.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.StatusBarUtil;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.http.OkHttp;

import java.io.Serializable;

public abstract class BaseActivity extends FragmentActivity {

	protected abstract void init();
	protected abstract int setLayoutId();
	/**
	 * Read only in onCreate, before init runs, so it must be set before super.onCreate reaches the
	 * status bar step; setting it in init is too late.
	 */
	private boolean disableStatusBar = false;

	public void setDisableStatusBar(boolean disableStatusBar)
	{
		this.disableStatusBar = disableStatusBar;
	}

	public int initColor(){
		return R.color.title_bg_color;
	}
	public int initAlph(){
		return 0;   //0-255的透明度
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		if(!disableStatusBar)
			StatusBarUtil.setColor(this,getResources().getColor(initColor()),initAlph());

	    ActivityCollectorUtils.addActivity(this);
		setContentView(setLayoutId());
		// Runs after setContentView because the injected views are looked up in the inflated
		// layout.
		ViewUtils.inject(this);
		lbm = LocalBroadcastManager.getInstance(this);
		init();
		LogUtils.e("activity::"+toString());
	}

	public void showActivity(Class<?> skip){
		// A bare null resolves to the String overload, whose null check leaves the Intent without
		// a "value" extra.
		showActivity(skip,null);
	}

	/**
	 * Unlike the other overloads, the int is always put, including 0.
	 */
	public void showActivity(Class<?> skip,int value){
		Intent intent=new Intent(this, skip);
		intent.putExtra("value",value);
		startActivity(intent);
	}

	public void showActivity(Class<?> skip,String value){
		Intent intent=new Intent(this, skip);
		if(null!=value)
			intent.putExtra("value",value);
		startActivity(intent);
	}

	/**
	 * mExitTime starts at 0, so the first Back press always shows the toast. Presses at t=0 and
	 * t=1500 ms finish the screen; presses at t=0 and t=2500 ms show the toast again. Returns true
	 * only for the Back key, so the caller can consume that event.
	 */
	protected boolean isExit(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastTool.showNormalShort(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}



	private OkHttp mHttp;
	private long mExitTime;

	/**
	 * One OkHttp is created per activity on first call and reused afterwards.
	 */
	public OkHttp getHttp() {
		if (mHttp == null)
			mHttp = new OkHttp(this);
		return mHttp;
	}


	public void showActivity(Class<?> skip, Serializable value) {
		Intent intent = new Intent(this, skip);
		if (null != value)
			intent.putExtra("value", value);
		startActivity(intent);
	}

	/**
	 * 跳转页面，传值
	 *
	 * @param skip
	 * @param code
	 * @param value
	 */
	public void showActivityForResult(Class<?> skip,int code, String value) {
		Intent intent=new Intent(this, skip);
		intent.putExtra("value",value);
		startActivityForResult(intent,code);
	}


	public void showActivityForResult(Class<?> skip,int code, Serializable value) {
		Intent intent=new Intent(this, skip);
		intent.putExtra("value",value);
		startActivityForResult(intent,code);
	}
	public void showActivityForResult(Class<?> skip,int code, Parcelable value){
		Intent intent=new Intent(this, skip);
		intent.putExtra("value",value);
		startActivityForResult(intent,code);
	}

	/**
	 * Reads the shared "value" extra as Serializable, matching what the String and Serializable
	 * overloads store.
	 */
	public Serializable getValue(){
		return getIntent().getSerializableExtra("value");
	}

	public void showActivityForResult(Class<?> skip,int code){
		Intent intent=new Intent(this, skip);
		startActivityForResult(intent,code);
	}

	/**
	 * Returns result under "value" with the given result code and closes this screen.
	 */
	public void showActivitySetResult(int code,String result){
		Intent intent=new Intent();
		intent.putExtra("value",result);
		setResult(code, intent);
		finish();
	}

	/**
	 * Starts skip for a result with code, adding value only when it is non-null; it sets no result
	 * on this activity.
	 */
	public void showActivitySetResult(Class<?> skip, int code, Serializable value) {
		Intent intent=new Intent(this, skip);
		if(null!=value)
			intent.putExtra("value",value);
		startActivityForResult(intent,code);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public UserInfoDTO info;
	/**
	 * Refreshes info from storage and returns its token through StringUtils.nullTanst. With no
	 * stored user it returns "" and leaves info as an empty UserInfoDTO, so info is non-null
	 * afterwards.
	 */
	public String getToken(){
		info = SharePreferenceUser.readShareMember(this);
		if(null != info)
				return StringUtils.nullTanst(info.getToken());
		info = new UserInfoDTO();
		return "";

	}

	/**
	 * Same refresh as getToken without reading a token; info is never null after this call.
	 */
	public void initUserInfo(){
		info = SharePreferenceUser.readShareMember(this);
		if(null == info)
			info = new UserInfoDTO();
	}

	/**
	 * Assigned in onCreate before init, so it is null only before onCreate runs.
	 */
	public LocalBroadcastManager lbm;



}
