/*
 * Application class that sets up process-wide services at start: crash reporting, the view helper
 * context, the database, log switches and the Bluetooth LE manager. It keeps itself in a static
 * field so code without a Context can reach it, and exposes the database and the BLE driver
 * through static getters. Playback controllers are held here so they outlive single screens: one
 * is created lazily on demand, the other is handed in from outside.
 */
package com.selviro.lixunbra;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.selviro.blue.BleConfig;
import com.selviro.blue.BleManage;
import com.selviro.blue.bean.NotifyUUIDBean;
import com.selviro.blue.imp.MoreBleDriver;
import com.selviro.lixunbra.dbUtils.MyDBUtil;
import com.selviro.lixunbra.utils.ViewUtil;
import com.selviro.lixunbra.utils.music.PlayControll;
import com.selviro.lixunbra.utils.music.PlayControllImpl;
import com.selviro.lixunbra.utils.music.PlayControllListener;
import com.selviro.lixunbra.utils.music.Playlist;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends MultiDexApplication {

	/**
	 * Created lazily by getPlayControll; kept apart from the controller passed to
	 * setConcretePlayControll.
	 */
	private PlayControll mIntentPlayControll;
	private PlayControll mServicePlayControll;
	private PlayControllListener mPlayerEngineListener;

	private Playlist mPlaylist;
	public static String TEST_IMAGE;

	private static MyApp instance = null;
	public static DbUtils mDbUtils;

	public static MyApp getApplication() {
		return instance;
	}
	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// MultiDex must be installed here, before onCreate runs, so classes outside the primary
		// dex can load.
		MultiDex.install(this);
	}

	public MyApp() {
		instance = this;
	}

	public static MyApp getInstance() {
		if (instance == null) {
			instance = new MyApp();
		}
		return instance;
	}

	public void setConcretePlayControll(PlayControll concretePlayControll) {
		this.mServicePlayControll = concretePlayControll;

	}

	public PlayControllListener fetchPlayerEngineListener() {
		return mPlayerEngineListener;
	}

	/**
	 * Builds a PlayControllImpl on first call and returns that same object on every later call.
	 */
	public PlayControll getPlayControll() {
		if (mIntentPlayControll == null) {
			mIntentPlayControll = new PlayControllImpl();
		}
		return mIntentPlayControll;
	}

	public Playlist fetchPlaylist() {
		return mPlaylist;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// 腾讯
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		ViewUtil.initContext(this);
		// The static getters rely on this, so it is set before the database and BLE setup below.
		instance = this;
		// mDbUtils stays null until this line runs, so getDbUtils must not be relied on before
		// onCreate.
		mDbUtils = MyDBUtil.getdbInstance(this);
		mDbUtils.configDebug(true);
		// Runs after the database debug setting and switches off every LogUtils level.
		closeLog();
		// BLE logging is off at start because false is passed as the log flag.
		initBle(false);
	}

	/**
	 * isout decides whether the BLE library writes its log under the "selviro_bra:" tag; scan
	 * logging and file output are turned off here whatever isout is.
	 */
	private void initBle(boolean isout) {
		BleConfig bleConfig = new BleConfig();
		bleConfig.SERVICE_UUID1="0000FF20-0000-1000-8000-00805F9B34FB";
		bleConfig.CHA_NOTIFY="0000FF21-0000-1000-8000-00805F9B34FB";
		bleConfig.CHA_WRITE="0000FF31-0000-1000-8000-00805F9B34FB";
		List<NotifyUUIDBean> notifyList = new ArrayList<>();
		// Pairs the same service and notify characteristic as the two fields above, so
		// notifications are subscribed on that characteristic.
		notifyList.add(new NotifyUUIDBean("0000FF20-0000-1000-8000-00805F9B34FB","0000FF21-0000-1000-8000-00805F9B34FB"));

		bleConfig.setNotifyList(notifyList);
		bleConfig.setBleLog(isout, "selviro_bra:");
		bleConfig.setScanBleLog(false);
		bleConfig.setFileInfo(false,"selviro","selviro_bra");
		BleManage.getInstance().init(this, bleConfig);
	}

	//获取ble串口驱动
	public static MoreBleDriver getDriver() {
		return BleManage.getInstance().getMyMoreDriver();
	}


	public static DbUtils getDbUtils() {
		return mDbUtils;
	}

	private void closeLog() {
		LogUtils.allowD = false;
		LogUtils.allowE = false;
		LogUtils.allowV = false;
		LogUtils.allowI = false;
		LogUtils.allowW = false;
	}
}
