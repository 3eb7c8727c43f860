/*
 * Appends one timestamped line per call to the log file BleConfig resolves, opening and closing
 * the file each time. The method is synchronized, so lines from different threads in this process
 * do not interleave.
 */
package com.selviro.blue.utils;

import android.util.Log;

import com.selviro.blue.BleManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log file of the BLE module; writes only when BleConfig.setFileInfo(true, dir, name) enabled it.
 */
public class FileWriteUtils {

	public static synchronized void initWrite(String str) {
		BleManage manage = BleManage.getInstance();
		File file = manage.getConfig().getLogFile(manage.getContext());
		// null when file logging is off, no context is set, or no file name was given.
		if (file == null) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
			w.write(time + " " + str + "\r\n");
		} catch (IOException e) {
			Log.e("FileWriteUtils", "write " + file + " failed: " + e);
		}
	}
}
