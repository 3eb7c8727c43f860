package com.selviro.blue;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selviro.blue.bean.NotifyUUIDBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings handed to BleManage.init: the characteristics to subscribe and the log switches.
 */
public class BleConfig {

	public String SERVICE_UUID1;
	public String CHA_NOTIFY;
	/** kept for the caller; writes name their service and characteristic in writeData */
	public String CHA_WRITE;

	private List<NotifyUUIDBean> notifyList = new ArrayList<>();
	private boolean bleLog;
	private String logTag = "selviro_blue";
	private boolean scanBleLog;
	private boolean fileEnabled;
	private String fileDir;
	private String fileName;

	public void setNotifyList(List<NotifyUUIDBean> list) {
		notifyList = list == null ? new ArrayList<NotifyUUIDBean>() : new ArrayList<>(list);
	}

	/** The pairs to subscribe; without a list, (SERVICE_UUID1, CHA_NOTIFY) if both are set. */
	public List<NotifyUUIDBean> getNotifyList() {
		if (notifyList.isEmpty() && !TextUtils.isEmpty(SERVICE_UUID1) && !TextUtils.isEmpty(CHA_NOTIFY)) {
			return Collections.singletonList(new NotifyUUIDBean(SERVICE_UUID1, CHA_NOTIFY));
		}
		return notifyList;
	}

	public void setBleLog(boolean enabled, String tag) {
		bleLog = enabled;
		if (!TextUtils.isEmpty(tag)) {
			logTag = tag;
		}
	}

	public void setScanBleLog(boolean enabled) {
		scanBleLog = enabled;
	}

	public void setFileInfo(boolean enabled, String dir, String name) {
		fileEnabled = enabled;
		fileDir = dir;
		fileName = name;
	}

	public void log(String msg) {
		if (bleLog) {
			Log.d(logTag, msg);
		}
	}

	public void scanLog(String msg) {
		if (scanBleLog) {
			Log.d(logTag, msg);
		}
	}

	/** The file FileWriteUtils appends to: <app external files>/dir/name(.txt), or null when disabled. */
	public File getLogFile(Context context) {
		if (!fileEnabled || context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = TextUtils.isEmpty(fileDir) ? base : new File(base, fileDir);
		return new File(dir, fileName.indexOf('.') < 0 ? fileName + ".txt" : fileName);
	}
}
