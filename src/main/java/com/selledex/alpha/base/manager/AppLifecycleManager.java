/*
 * Tracks the app's foreground sessions by registering one instance as the Application's activity
 * lifecycle listener. It keeps every created activity in a list and counts only started GMActivity
 * screens. When that count rises from zero to one, it opens a session with a random id and start
 * time. If reporting is on, it also sends an open event and requests wakeup status. When the count
 * falls back to zero, it reports the session length and starts the statistics send service. init
 * must run before getInstance, which returns null until then, and reporting stays off until
 * setReportEnabled(true).
 */
package com.selledex.alpha.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.home.bean.AppWakeupStatus;
import com.selledex.alpha.utils.HardwareInfoUtil;
import com.selledex.base.GMActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

	private static AppLifecycleManager instance;

	private Application application;

	/**
	 * Rises in onActivityStarted and falls in onActivityStopped, only for GMActivity instances, so
	 * other activities never open or close a session.
	 */
	private int activityCount = 0;

	private boolean reportEnabled = false;

	/**
	 * Holds activities of any type from onActivityCreated until onActivityDestroyed; getActivities
	 * returns this same list, not a copy.
	 */
	private List<Activity> activities = new ArrayList<>();

	private String sessionId;
	private long startTime;


	private AppLifecycleManager(Application application) {
		this.application = application;
		this.application.registerActivityLifecycleCallbacks(this);
	}

	public static AppLifecycleManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the instance and registers it; later calls are ignored, even if
	 * they pass a different Application.
	 */
	public static void init(Application application) {
		if (null != instance) {
			return;
		}

		synchronized (AppLifecycleManager.class) {
			if (null != instance) {
				return;
			}

			instance = new AppLifecycleManager(application);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activities.add(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (!(activity instanceof GMActivity)) {
			return;
		}

		// When one GMActivity opens another, the new one starts before the old one stops, so the
		// count goes 1, 2, 1 and no new session is opened.
		if (++activityCount == 1) {
			reportAppOpen();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (!(activity instanceof GMActivity)) {
			return;
		}

		if (--activityCount == 0) {
			reportAppClose();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		this.activities.remove(activity);
	}

	private void reportAppOpen() {
		// The session id and start time are refreshed even when reporting is off, so getSessionId
		// and the duration always refer to the current session.
		this.sessionId =  UUID.randomUUID().toString();
		this.startTime = System.currentTimeMillis();
		if (!isReportEnabled()) {
			return;
		}

		StatisticsSDK.onEventNow("device_opened", HardwareInfoUtil.getHardwareInfo(application));

		// Falls back to an empty string when no uid is cached.
		String uid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
		ApiService.getApi().getWakeupStatus(uid).enqueue(new BusinessCallback<AppWakeupStatus>(0) {

			@Override
			public void onSuccess(int forwardId, AppWakeupStatus response, GMResponse<AppWakeupStatus> responseMeta) {

			}

			@Override
			public void onError(int errorCode, int forwardId, String errMessage) {

			}
		});
	}

	private void reportAppClose() {
		if (!isReportEnabled()) {
			return;
		}
		Map<String, Object> businessAttrs = new HashMap<>();
		// Integer division truncates to whole seconds; for example, a start of 10,000 ms and a
		// close at 75,500 ms gives 65,500 / 1000 = "65".
		businessAttrs.put("duration", String.valueOf((System.currentTimeMillis()-this.startTime)/1000));
		// Added after duration, so a hardware attribute with the key "duration" would replace it.
		businessAttrs.putAll(HardwareInfoUtil.getHardwareInfo(application));

		StatisticsSDK.onEventNow("on_app_session_over", businessAttrs);
		StatisticsSDK.startSendService();
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isReportEnabled() {
		return reportEnabled;
	}

	public void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}

	public List<Activity> getActivities() {
		return this.activities;
	}
}
