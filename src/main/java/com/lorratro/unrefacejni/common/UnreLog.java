/*
 * Logs to Android logcat under one tag: debug messages only when debugEnabled is true, errors
 * always. Both levels also append the message to a file on a background thread pool when
 * fileLogEnabled is true; both flags start false.
 */
package com.lorratro.unrefacejni.common;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnreLog {
	private static ExecutorService executor = Executors.newCachedThreadPool();
	private static RandomAccessFile logFile;
	private static boolean fileLogEnabled = false;
	private static boolean debugEnabled = false;

	public static void debug(String msg) {
		if (debugEnabled) {
			Log.d("UnreFace", msg);
			writeLogAsync(msg);
		}
	}

	public static void error(String msg) {

		Log.e("UnreFace", msg);
		writeLogAsync(msg);
	}

	private static synchronized void writeLogAsync(final String message) {
		if (fileLogEnabled == false) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				writeToFile(message);
			}
		});
	}

	/**
	 * Synchronized so pool tasks write one at a time; seeking to the current length before each
	 * write appends rather than overwrites.
	 */
	private static synchronized void writeToFile(String message) {
		if (logFile == null) {
			try {
				logFile = new RandomAccessFile("./sdcard/UnreLog/log.txt","-rw");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (logFile != null) {
			try {
				logFile.seek(logFile.length());
				logFile.writeBytes(message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
