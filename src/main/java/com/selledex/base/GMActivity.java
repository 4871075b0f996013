package com.selledex.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.DialogLoad;
import com.selledex.utils.LogUtil;
import com.selledex.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础activity: the activity counterpart of {@link GMFragment}. It inflates loadLayoutId(), binds
 * the views, reads the intent (referrer extras or a deep link) before initialize(), reports page
 * start/end, and calls onLoginSuccess() when the app broadcasts "login_success".
 */
public abstract class GMActivity extends AppCompatActivity {
    protected String TAG = GMActivity.class.getSimpleName();

    /** Local broadcast the app sends after a login. */
    public static final String ACTION_LOGIN_SUCCESS = "login_success";

    /**
     * 页面名称
     */
    public String PAGE_NAME = "";

    /**
     * 来源页面名称
     */
    public String REFERRER = "";

    /**
     * 来源页面业务id
     */
    public String REFERRER_ID = "";

    /**
     * 当前页面业务id
     */
    public String BUSINESS_ID = "";
    public String EXTRA_PARAM = "";

    public int FORM_PUSH = 0;

    /**
     * 当前页面tab名称
     */
    public String TAB_NAME = "";

    /**
     * 来源页面tab名称
     */
    public String REFERRER_TAB_NAME = "";

    public Context mContext = null;
    public DialogLoad mDialogLoad = null;

    /**
     * When false, onCreate skips gmInit (the layout, the intent and initialize), for a screen that
     * is finishing at once.
     */
    private boolean needInit = true;

    /**
     * Main-thread handler for delayed finishes; onDestroy clears it so none runs after
     * destruction.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The GMActivity screens that are alive (created and not yet destroyed), oldest first.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    /**
     * Registered only in gmInit, so a screen with needInit false never gets the login broadcast.
     */
    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginSuccess();
        }
    };
    /**
     * Guards the unregister in onDestroy, as gmInit may never have run.
     */
    private boolean loginReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the runtime subclass name so log lines identify the concrete page.
        TAG = this.getClass().getSimpleName();
        mContext = this;
        // Added whatever needInit is and removed in onDestroy; the list is static, so that removal
        // is what keeps destroyed screens out of it.
        ACTIVITIES.add(this);
        // A subclass must call setNeedInit before super.onCreate for it to take effect.
        if (needInit) {
            gmInit();
        }
    }

    /**
     * Sets the content, binds the views, reads the intent and then calls initialize(), so
     * initialize() sees the values parseIntent stored.
     */
    public void gmInit() {
        // Made before initialize runs, so showLD works from there. It stays null when gmInit is
        // skipped.
        mDialogLoad = new DialogLoad(this);
        setContentView(loadLayoutId());
        ButterKnife.bind(this);
        if (isSetUpStatusBar()) {
            setStatusBar();
        }
        parseIntent(getIntent());
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN_SUCCESS));
        loginReceiverRegistered = true;
        initialize();
        LogUtil.logMessageWithTag(TAG, "PAGE_NAME = " + PAGE_NAME);
    }

    public void setNeedInit(boolean needInit) {
        this.needInit = needInit;
    }

    @LayoutRes
    public abstract int loadLayoutId();

    public abstract void initialize();

    /**
     * A deep link (ACTION_VIEW with data) goes to intentWithActionView, any other intent to
     * intentWithNormal.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        // ACTION_VIEW without data is read as a normal intent.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
            intentWithActionView(data);
        } else {
            intentWithNormal(intent);
        }
    }

    /**
     * Reads the referrer extras that GMFragment and GMActivity put on the intents they start;
     * empty values leave the fields as they are.
     */
    public void intentWithNormal(Intent intent) {
        setReferrer(intent.getStringExtra(GMFragment.REFERRER_PAGE_NAME),
                intent.getStringExtra(GMFragment.REFERRER_BUSINESS_ID), intent.getStringExtra(GMFragment.NOTE_TAB_NAME));
    }

    /**
     * Reads the referrer from the deep link's query parameters, under the same names as the
     * intent extras.
     */
    public void intentWithActionView(Uri uri) {
        setReferrer(uri.getQueryParameter(GMFragment.REFERRER_PAGE_NAME),
                uri.getQueryParameter(GMFragment.REFERRER_BUSINESS_ID), uri.getQueryParameter(GMFragment.NOTE_TAB_NAME));
    }

    /** Empty values leave the referrer fields as they are. */
    private void setReferrer(String referrer, String referrerId, String refTabName) {
        if (!TextUtils.isEmpty(referrer)) {
            REFERRER = referrer;
        }
        if (!TextUtils.isEmpty(referrerId)) {
            REFERRER_ID = referrerId;
        }
        if (!TextUtils.isEmpty(refTabName)) {
            REFERRER_TAB_NAME = refTabName;
        }
    }

    /**
     * Whether gmInit makes the status bar transparent; screens that draw their own return false.
     */
    public boolean isSetUpStatusBar() {
        return true;
    }

    /**
     * Transparent status bar with dark icons, the content drawn below it.
     */
    public void setStatusBar() {
        StatusBarUtil.setStatusBar(this);
    }

    /**
     * Called when the app broadcasts "login_success"; subclasses reload what depends on the user.
     */
    public void onLoginSuccess() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end are gated by the same hook, so they stay paired.
        if (needStatisticsPVEvent()) {
            /** 记录页面pv信息*/
            StatisticsSDK.onPageStart(PAGE_NAME, BUSINESS_ID, REFERRER, REFERRER_ID, EXTRA_PARAM,
                    REFERRER_TAB_NAME, FORM_PUSH);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needStatisticsPVEvent()) {
            StatisticsSDK.onPageEnd(PAGE_NAME, BUSINESS_ID, EXTRA_PARAM);
        }
    }

    /**
     * Whether this page reports its page views; screens that report their own return false.
     */
    public boolean needStatisticsPVEvent() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal keeps the static list from holding this screen after destruction.
        ACTIVITIES.remove(this);
        // Drops pending finishDelayed tasks so none touches a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        if (loginReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
            loginReceiverRegistered = false;
        }
        // A dialog still showing when its activity is destroyed leaks its window.
        dismissLD();
        ButterKnife.unbind(this);
    }

    /**
     * 在启动页面时添加页面相关字段
     */
    @Override
    public void startActivity(Intent intent) {
        // Every start from this screen tags the intent with it as referrer, overwriting extras of
        // the same names that the caller set.
        putReferrer(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        putReferrer(intent);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        putReferrer(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        putReferrer(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    private void putReferrer(Intent intent) {
        if (intent == null) {
            return;
        }
        // The activity's own page name is sent, even when a fragment is what is visible.
        intent.putExtra(GMFragment.REFERRER_PAGE_NAME, PAGE_NAME);
        intent.putExtra(GMFragment.REFERRER_BUSINESS_ID, BUSINESS_ID);
        // The current tab name goes under NOTE_TAB_NAME, which the started screen reads into its
        // REFERRER_TAB_NAME.
        intent.putExtra(GMFragment.NOTE_TAB_NAME, TAB_NAME);
    }

    /**
     * Finishes after the default delay of {@link #FINISH_DELAY_MILLIS}, so a toast or the next
     * screen's start is seen first.
     */
    public void finishDelayed() {
        finishDelayed(FINISH_DELAY_MILLIS);
    }

    public static final long FINISH_DELAY_MILLIS = 300;

    public void finishDelayed(long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a screen that is already finishing when the delay ends.
                if (!isFinishing()) {
                    finish();
                }
            }
        }, delayMillis);
    }

    /**
     * Finishes every live screen of the given class, for example the login screens once the
     * user is in.
     */
    public static void finishActivity(Class<? extends Activity> cls) {
        // Iterates a copy, so the list may change while the loop runs.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The screen's exit transition, played each time it finishes; none by default.
     */
    public void pendingTransitionExit() {
    }

    @Override
    public void finish() {
        // The exit transition is set right after finish, which is when overridePendingTransition
        // applies to the closing screen.
        super.finish();
        pendingTransitionExit();
    }

    public void transitionWithRightEnter() {
        overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_standby);
    }

    public void transitionWithRightExit() {
        overridePendingTransition(R.anim.activity_standby, R.anim.activity_exit_right);
    }

    public void transitionWithBottomEnter() {
        overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_standby);
    }

    public void transitionWithBottomExit() {
        overridePendingTransition(R.anim.activity_standby, R.anim.activity_exit_bottom);
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    public String getBusinessId() {
        return BUSINESS_ID;
    }

    public String getTabName() {
        return TAB_NAME;
    }

    /**
     * 替换activity中的fragment; the incoming fragment gets this page as its referrer.
     */
    public void replaceFragmentByTag(@IdRes int containerViewId, Fragment fragment, String fragTag) {
        replaceFragmentByTag(containerViewId, fragment, fragTag, null);
    }

    /**
     * With a non-null stackTag the replacement is added to the back stack under that name.
     */
    public void replaceFragmentByTag(@IdRes int containerViewId, Fragment fragment, String fragTag, String stackTag) {
        // Must run before replace: the referrer is the fragment visible now, which the replacement
        // removes.
        handleArguments(fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, fragTag);
        if (stackTag != null) {
            transaction.addToBackStack(stackTag);
        }
        // Also commits after the state is saved; such a change may be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
        // Runs the transaction at once, so the new fragment is added when this returns.
        fragmentManager.executePendingTransactions();
    }

    /** The last visible GMFragment of the manager, or null. */
    private GMFragment visibleFragment(FragmentManager fragmentManager) {
        GMFragment visible = null;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                // When several are visible, the last in the manager's list wins.
                if (f instanceof GMFragment && f.isVisible()) {
                    visible = (GMFragment) f;
                }
            }
        }
        return visible;
    }

    public String getReferrerPageName(FragmentManager fragmentManager) {
        GMFragment visible = visibleFragment(fragmentManager);
        // The visible fragment stands for the page when there is one.
        return visible != null ? visible.getPageName() : PAGE_NAME;
    }

    public String getReferrerBusinessId(FragmentManager fragmentManager) {
        GMFragment visible = visibleFragment(fragmentManager);
        return visible != null ? visible.getBusinessId() : BUSINESS_ID;
    }

    public String getReferrerTabName(FragmentManager fragmentManager) {
        GMFragment visible = visibleFragment(fragmentManager);
        return visible != null ? visible.getTabName() : TAB_NAME;
    }

    /**
     * The referrer of a child fragment is the visible fragment it replaces, or this activity.
     */
    protected void handleArguments(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String refPageName = getReferrerPageName(fragmentManager);
        String refBusinessId = getReferrerBusinessId(fragmentManager);
        String refTabName = getReferrerTabName(fragmentManager);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString(GMFragment.REFERRER_PAGE_NAME, refPageName);
            bundle.putString(GMFragment.REFERRER_BUSINESS_ID, refBusinessId);
            bundle.putString(GMFragment.NOTE_TAB_NAME, refTabName);
            try {
                fragment.setArguments(bundle);
            } catch (IllegalStateException e) {
                // A fragment that is already added keeps the arguments it has.
                e.printStackTrace();
            }
        } else {
            // The existing bundle is written in place, as the fragment already holds it.
            bundle.putString(GMFragment.REFERRER_PAGE_NAME, refPageName);
            bundle.putString(GMFragment.REFERRER_BUSINESS_ID, refBusinessId);
            bundle.putString(GMFragment.NOTE_TAB_NAME, refTabName);
        }
    }

    public void showLD() {
        try {
            // Exceptions from showing the dialog are caught and only logged.
            if (!isFinishing()) {
                mDialogLoad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLD() {
        try {
            // mDialogLoad is null when gmInit was skipped.
            if (mDialogLoad != null && mDialogLoad.isShowing()) {
                mDialogLoad.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
