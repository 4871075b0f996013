/*
 * Base fragment that reports page-view statistics and passes referrer data from page to page.
 * onCreate sets up the context and the loading dialog. onCreateView copies the referrer fields
 * from the arguments and inflates the layout once, then reuses it on later calls. onResume and
 * onPause report page start and end to StatisticsSDK unless a subclass turns this off. Launched
 * activities and replaced child fragments receive the referrer page name, business id and tab name
 * under three shared keys, resolved from this fragment, its parent fragments or the host
 * GMActivity.
 */
package com.selledex.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.DialogLoad;
import com.selledex.utils.LogUtil;

import java.util.List;

/**
 * 基础fragment
 */
public abstract class GMFragment extends Fragment {
    /**
     * Replaced in onCreate by the concrete subclass's simple name, so log lines name the actual
     * page.
     */
    protected String TAG = GMFragment.class.getSimpleName();

    /**
     * 页面名称
     */
    public String PAGE_NAME = "";
    /**
     * Bundle and Intent keys shared with PageDataUtil; the tab-name key carries the sender's tab
     * name, and updateArguments reads it back into REFERRER_TAB_NAME.
     */
    public static final String REFERRER_PAGE_NAME = "referrer_page_name";
    public static final String REFERRER_BUSINESS_ID = "referrer_business_id";
    public static final String NOTE_TAB_NAME = "note_tab_name";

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
    /**
     * Passed unchanged to both onPageStart and onPageEnd.
     */
    public String EXTRA_PARAM = "";

    /**
     * Sent as the last argument of onPageStart; nothing in this class changes it from 0.
     */
    public int FORM_PUSH = 0;

    /**
     * 当前页面tab名称
     */
    public String TAB_NAME = "";

    /**
     * 来源页面tab名称
     */
    public String REFERRER_TAB_NAME = "";


    /**
     * Kept across onCreateView calls, so the inflated and bound view hierarchy is reused when the
     * fragment's view is created again.
     */
    public View mRootView = null;
    public Context mContext = null;
    public DialogLoad mDialogLoad = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        mContext = getActivity();
        // Hook for subclasses to read their own arguments; it runs before the dialog is built and
        // is empty by default.
        parseArguments();
        // The dialog is built here, so showLD and dismissLD only work after onCreate has run.
        mDialogLoad = new DialogLoad(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, before the inflation check, so the referrer fields are
        // refreshed even when the root view is reused.
        updateArguments();
        if (mRootView == null) {
            // Inflated without a parent, so the view is not attached here; the framework attaches
            // the returned view to its container.
            mRootView = inflater.inflate(loadLayoutId(), null);
            ButterKnife.bind(this, mRootView);
            // initialize runs only on the first inflation, after ButterKnife has bound the views
            // it may use.
            initialize();
            LogUtil.logMessageWithTag(TAG, "PAGE_NAME = " + PAGE_NAME);
        }
        // A reused root may still be attached to its previous container, and a view that has a
        // parent cannot be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    protected void parseArguments() {

    }

    /**
     * Only non-empty values overwrite the fields, so an earlier referrer is kept when the bundle
     * lacks a key or holds an empty string.
     */
    protected void updateArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String referrer = bundle.getString(REFERRER_PAGE_NAME);
            String referrerId = bundle.getString(REFERRER_BUSINESS_ID);
            String refTabName = bundle.getString(NOTE_TAB_NAME);
            if (!TextUtils.isEmpty(referrer)) {
                this.REFERRER = referrer;
            }
            if (!TextUtils.isEmpty(referrerId)) {
                this.REFERRER_ID = referrerId;
            }

            if (!TextUtils.isEmpty(refTabName)) {
                this.REFERRER_TAB_NAME = refTabName;
            }
            LogUtil.logMessageWithTag(TAG, "REFERRER = " + REFERRER);
            LogUtil.logMessageWithTag(TAG, "REFERRER_ID = " + REFERRER_ID);
        }
    }

    @LayoutRes
    protected abstract int loadLayoutId();

    protected abstract void initialize();

    @Override
    public void onResume() {
        super.onResume();
        // The fields are read at each resume, so subclasses must set PAGE_NAME and the others
        // before this point for the event to carry them.
        if (needStatisticsPVEvent()) {
            /** 记录页面pv信息*/
            StatisticsSDK.onPageStart(PAGE_NAME,
                    BUSINESS_ID,
                    REFERRER,
                    REFERRER_ID,
                    EXTRA_PARAM,
                    REFERRER_TAB_NAME,
                    FORM_PUSH);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needStatisticsPVEvent()) {
            StatisticsSDK.onPageEnd(PAGE_NAME, BUSINESS_ID, EXTRA_PARAM);
        }
    }

    /**
     * Override to return false to skip both the page start and page end events.
     */
    protected boolean needStatisticsPVEvent() {
        return true;
    }

    /**
     * Searches the retained root view; returns null until onCreateView has inflated it.
     */
    protected View findViewById(@IdRes int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }
        return null;
    }


    /**
     * 在启动页面时添加页面相关字段
     *
     * @param intent intent
     */
    @Override
    public void startActivity(Intent intent) {
        // The resolved page name, business id and tab name go under the keys that updateArguments
        // reads, so the next page sees this one as its referrer.
        intent.putExtra(REFERRER_PAGE_NAME, getCurrentPageName());
        intent.putExtra(REFERRER_BUSINESS_ID, getCurrentBusinessId());
        intent.putExtra(NOTE_TAB_NAME, getCurrentTabName());
        super.startActivity(intent);
        // The transition is overridden after the launch call; subclasses change the animation by
        // overriding pendingTransitionEnter.
        pendingTransitionEnter();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(REFERRER_PAGE_NAME, getCurrentPageName());
        intent.putExtra(REFERRER_BUSINESS_ID, getCurrentBusinessId());
        intent.putExtra(NOTE_TAB_NAME, getCurrentTabName());
        super.startActivityForResult(intent, requestCode);
        pendingTransitionEnter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Done in onDestroy rather than once per view, because mRootView and its bindings are kept
        // across view recreation.
        ButterKnife.unbind(this);
    }

    protected void pendingTransitionEnter() {
        transitionWithRightEnter();
    }

    protected void transitionWithRightEnter() {
        getActivity().overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_standby);
    }

    protected void transitionWithBottomEnter() {
        getActivity().overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_standby);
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
     * Null or empty names are ignored, so this setter cannot clear a name once it is set.
     */
    public void setPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            this.PAGE_NAME = pageName;
        }
    }

    public void setBusinessId(String businessId) {
        if (!TextUtils.isEmpty(businessId)) {
            this.BUSINESS_ID = businessId;
        }
    }

    /**
     * 获取需要请求的数据，默认空实现
     *
     * @param isVisibleToUser 当前fragment是否展示
     */
    protected void toGetPageData(boolean isVisibleToUser) {
    }

    /**
     * 自定义fragment之间的嵌套替换
     */
    public void replaceFragmentByTag(@IdRes int containerViewId, Fragment fragment, String fragTag) {
        // The referrer fields are stamped into the incoming fragment's arguments before the
        // replace, while the outgoing child is still visible and can be found as the referrer.
        handleArguments(fragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, fragTag);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, and
        // executePendingTransactions applies it at once, so the new child is in place when this
        // method returns.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public void replaceFragmentByTag(@IdRes int containerViewId, Fragment fragment, String fragTag, String stackTag) {
        handleArguments(fragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, fragTag);
        // Same as the other overload, but the replace is recorded under stackTag so that back
        // navigation restores the previous child.
        transaction.addToBackStack(stackTag);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * The referrer is the visible child of this fragment; when no child is visible, the values
     * fall back to REFERRER, REFERRER_ID and TAB_NAME. Existing arguments are updated in place,
     * and a new Bundle is created only when the target has none. If any lookup throws, the stack
     * trace is printed and the arguments stay unchanged.
     */
    protected void handleArguments(Fragment fragment) {
        try {
            String refPageName = getReferrerPageName(getChildFragmentManager());
            String refBusinessId = getReferrerBusinessId(getChildFragmentManager());
            String refTabName = getReferrerTabName(getChildFragmentManager());
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putString(REFERRER_PAGE_NAME, refPageName);
                bundle.putString(REFERRER_BUSINESS_ID, refBusinessId);
                bundle.putString(NOTE_TAB_NAME, refTabName);
                fragment.setArguments(bundle);
            } else {
                bundle.putString(REFERRER_PAGE_NAME, refPageName);
                bundle.putString(REFERRER_BUSINESS_ID, refBusinessId);
                bundle.putString(NOTE_TAB_NAME, refTabName);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected String getReferrerPageName(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        Fragment showFragment = null;
        if (fragments != null) {
            // The last visible fragment in list order is kept, so when two children are visible
            // the later one wins.
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment.isVisible()) {
                    showFragment = fragment;
                }
            }
        }
        String ref = REFERRER;
        if (showFragment != null) {
            ref = ((GMFragment) showFragment).getPageName();
        }
        return ref;
    }

    protected String getReferrerBusinessId(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        Fragment showFragment = null;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment.isVisible()) {
                    showFragment = fragment;
                }
            }
        }
        String ref = REFERRER_ID;
        if (showFragment != null) {
            ref = ((GMFragment) showFragment).getBusinessId();
        }
        return ref;
    }

    public String getReferrerTabName(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        Fragment showFragment = null;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment.isVisible()) {
                    showFragment = fragment;
                }
            }
        }
        // Unlike the page-name and business-id lookups, the fallback here is this fragment's own
        // TAB_NAME rather than a referrer field.
        String tac = TAB_NAME;
        if (showFragment != null) {
            tac = ((GMFragment) showFragment).getTabName();
        }
        return tac;
    }


    /**
     * Resolution order: this fragment's PAGE_NAME, then the nearest ancestor GMFragment with a
     * non-empty name, then the host GMActivity, else an empty string. Example: a child with an
     * empty PAGE_NAME inside a parent named "home" returns "home".
     */
    protected String getCurrentPageName() {
        /** 获取当前fragment页面名称 */
        if (!TextUtils.isEmpty(PAGE_NAME)) {
            return PAGE_NAME;
        }
        /** 向上循环查找 */
        Fragment parent = getParentFragment();
        while (parent != null) {
            // Ancestors that are not GMFragments are skipped, but the walk continues up through
            // them.
            if (parent instanceof GMFragment) {
                String parentPageName = ((GMFragment) parent).getPageName();
                if (!TextUtils.isEmpty(parentPageName)) {
                    return parentPageName;
                }
            }
            parent = parent.getParentFragment();
        }

        /** 如果未找到，使用宿主activity页面名称 */
        if (getActivity() instanceof GMActivity) {
            // The activity's value is returned as it is, even when empty, which ends the search.
            return ((GMActivity) getActivity()).getPageName();
        }
        return "";
    }

    /**
     * Same resolution order as getCurrentPageName, applied to BUSINESS_ID.
     */
    protected String getCurrentBusinessId() {
        if (!TextUtils.isEmpty(BUSINESS_ID)) {
            return BUSINESS_ID;
        }
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof GMFragment) {
                String parentPageName = ((GMFragment) parent).getBusinessId();
                if (!TextUtils.isEmpty(parentPageName)) {
                    return parentPageName;
                }
            }
            parent = parent.getParentFragment();
        }

        if (getActivity() instanceof GMActivity) {
            return ((GMActivity) getActivity()).getBusinessId();
        }
        return "";
    }

    /**
     * Same resolution order as getCurrentPageName, applied to TAB_NAME.
     */
    protected String getCurrentTabName() {
        if (!TextUtils.isEmpty(TAB_NAME)) {
            return TAB_NAME;
        }
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof GMFragment) {
                String parentTabName = ((GMFragment) parent).getTabName();
                if (!TextUtils.isEmpty(parentTabName)) {
                    return parentTabName;
                }
            }
            parent = parent.getParentFragment();
        }

        if (getActivity() instanceof GMActivity) {
            return ((GMActivity) getActivity()).getTabName();
        }
        return "";
    }


    /**
     * Any exception from showing the dialog is printed rather than thrown.
     */
    protected void showLD() {
        try {
            mDialogLoad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLD() {
        try {
            // cancel is called only while the dialog is showing; any exception is printed.
            if (mDialogLoad.isShowing()) {
                mDialogLoad.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDialogLoading() {
        // Unlike dismissLD, this checks for null directly and returns false before onCreate has
        // built the dialog.
        if (mDialogLoad == null) {
            return false;
        }
        return mDialogLoad.isShowing();
    }
}
