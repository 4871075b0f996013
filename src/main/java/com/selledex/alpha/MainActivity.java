/*
 * Runs the app's main screen, a bottom bar of menu views over one content container. Clicks other
 * than the create button go to switchTab, which marks one view selected, reuses or builds that
 * tab's fragment, swaps it into main_ll_content and reports a main_click_tab event. The starting
 * tab comes from the page extra or the deep-link page parameter and is kept in currentPage, which
 * initialize, onNewIntent and onRestart hand back to switchTab. initialize registers with EventBus
 * and, on the home tab, shows the privacy, home or push-permission popups. onDestroy unregisters
 * and clears the static weak instance, and EventBus codes refresh or flag the message tab.
 */
package com.selledex.alpha;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.BaseMainActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.channels.ChannelsUtil;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.flutter.base.FlutterMap;
import com.selledex.alpha.home.MsgHomeFragment;
import com.selledex.alpha.home.bean.HomePopupBean;
import com.selledex.alpha.home.creatgroup.MeizuPop;
import com.selledex.alpha.home.fragment.CreatePop;
import com.selledex.alpha.home.fragment.HomeFragment;
import com.selledex.alpha.home.fragment.TestAiHomeFragment;
import com.selledex.alpha.personal.fragment.PersonalFragment;
import com.selledex.alpha.personal.ui.GuideActivity;
import com.selledex.alpha.personal.ui.SplashActivity;
import com.selledex.alpha.pick.fragment.PickHomeFragment;
import com.selledex.alpha.push.PushManager;
import com.selledex.alpha.utils.AppLinkUtils;
import com.selledex.alpha.utils.Helper;
import com.selledex.alpha.utils.QuickClickUtil;
import com.selledex.alpha.utils.TimeCalculation;
import com.selledex.alpha.view.dialog.HomeWindowDialog;
import com.selledex.alpha.view.dialog.IDialogListener;
import com.selledex.cache.core.CacheManager;
import com.selledex.live.floatview.FloatViewManager;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.LocationServiceutils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMainActivity implements View.OnClickListener {

    @Bind(R.id.main_rl_menu_home)
    public LinearLayout rl_menuHome;
    @Bind(R.id.main_rl_menu_community)
    public LinearLayout rl_menuCommunity;
    @Bind(R.id.main_rl_menu_pictures)
    public LinearLayout rl_menuWelfare;
    @Bind(R.id.main_rl_menu_personal)
    public LinearLayout rl_menuPersonal;
    @Bind(R.id.main_rl_menu_message)
    public RelativeLayout rl_menuMsg;
    @Bind(R.id.include_main_menu)
    public RelativeLayout mRlBottomBar;
    @Bind(R.id.main_ll_nav_icons)
    public LinearLayout mLlNavIcons;
    @Bind(R.id.iv_msg_pic_dot)
    ImageView ivMsgPicDot;

    private HomeFragment homeFragment;
    private PickHomeFragment pickFragment;
    private MsgHomeFragment msgFragment;
    private TestAiHomeFragment groupFragment;
    private PersonalFragment personalFragment;
    /**
     * Tab name read by switchTab and getCurrentFragment. It starts as home, and intent handlers
     * overwrite it only with a non-empty page value.
     */
    private String currentPage = "home";
    private long lastBackPressTime = 0L;
    /**
     * When non-empty, every showHomeTab call builds a fresh HomeFragment instead of reusing the
     * cached one, because nothing here clears it.
     */
    private String homeRecommend;
    private String tab;//打开特定tab
    private CreatePop createPop;
    /**
     * Set by onLoginSuccess and consumed once by onRestart, which then rebuilds the home fragment.
     */
    private boolean needRefresh;
    /**
     * Static weak handle so other code can reach the live activity without keeping it in memory.
     * onDestroy clears it and sets it to null.
     */
    public static WeakReference<MainActivity> instance;
    /**
     * Set from EventBus code 21 according to whether the first-open time lies within the last 24
     * hours.
     */
    private boolean guideShown;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // A relaunch request finishes this instance and starts a new MainActivity. skipHomePopup
        // makes the new instance's showHomePopup return at once.
        boolean relaunch = intent.getBooleanExtra("relaunch", false);
        if (relaunch) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            Constants.LoginStatus.skipHomePopup = true;
        } else {
            String page = intent.getStringExtra("page");
            homeRecommend = intent.getStringExtra("home_recommend");

            // An empty page extra keeps the previous currentPage, so a plain launch opens home.
            if (!TextUtils.isEmpty(page)) currentPage = page;
        }

    }

    @Override
    public void intentWithActionView(Uri intentAction) {
        super.intentWithActionView(intentAction);
        String page = intentAction.getQueryParameter("page");
        // The tab parameter is passed on to PersonalFragment.setTargetTab each time the personal
        // tab is shown. skipHomePopup is set on every deep link, so the home popup does not cover
        // the linked page.
        tab = intentAction.getQueryParameter("tab");
        Constants.LoginStatus.skipHomePopup = true;

        if (!TextUtils.isEmpty(page)) currentPage = page;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean relaunch = intent.getBooleanExtra("relaunch", false);
        // A relaunch intent is left alone here; otherwise the tab named in currentPage is shown
        // again.
        if (relaunch) return;
        switchTab(currentPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        // The flag defaults to false, so a missing cache entry also triggers the registration
        // request. This class only reads it.
        boolean isCreated = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("device_register", false);
        if (!isCreated) {
            new ChannelsUtil(this).deviewRegisterRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLinkUtils.handleShortMessageLaunch(this, rl_menuHome);
        Map<String, Object> properties = new HashMap<>();
        // Sent on every resume, so push-permission state is reported as 1 or 0 each time the
        // screen returns to the foreground.
        properties.put("type", isPushPermissionOpen() ? 1 : 0);
        StatisticsSDK.onEventNow("is_open_push", properties);
    }

    @Override
    public void initialize() {
        // Listeners and EventBus are set up before switchTab, so the first tab can already receive
        // clicks and events.
        PAGE_NAME = "home";
        rl_menuHome.setOnClickListener(this);
        rl_menuCommunity.setOnClickListener(this);
        rl_menuWelfare.setOnClickListener(this);
        rl_menuPersonal.setOnClickListener(this);
        rl_menuMsg.setOnClickListener(this);
        EventBus.getDefault().register(this);
        PushManager.getInstance(this).uploadRegistrationId();
        switchTab(currentPage);
        setupHomeTouchListener();
        // Only the home tab gets the popups and closes the splash and guide screens. Starting on
        // any other tab skips all of that.
        if (!currentPage.equals("home")) return;
        // Defaults to true, so the first run shows MeizuPop once and stores false. Later runs show
        // the home popup and the push-permission dialog instead, and the first run shows neither.
        boolean meizuPopShowed = CacheManager.getCache(Constants.CACHE_NAME)
                .getBoolean("privacy_popuwindow_show", true);

        if (meizuPopShowed) {
            new MeizuPop().show(getSupportFragmentManager(), "meizuPop");
            CacheManager.getCache(Constants.CACHE_NAME).putBoolean("privacy_popuwindow_show", false);

        } else {
            showHomePopup();
            showOpenPushPermissionDialogForMain(PAGE_NAME);
        }
        finishLaunchActivities();


    }

    /**
     * Shows the cached promotion popup at most once per popid unless it may repeat, and only
     * inside its time window and when it has an image URL.
     */
    private void showHomePopup() {

        if (Constants.LoginStatus.skipHomePopup) return;

        HomePopupBean homePopupBean = JSON.parseObject(CacheManager.getCache(Constants.CACHE_NAME).getString("popup", ""), HomePopupBean.class);
        // Start and end times are compared in seconds, which is why the milliseconds are divided
        // by 1000.
        long time = System.currentTimeMillis() / 1000;
        // -1024 is returned when no one-time popup id has been stored yet.
        int disposable_id = CacheManager.getCache(Constants.CACHE_HOME_POPUP).getInt("home_disposable_pop_id", -1024);
        // && binds tighter than ||, so the one-time check is not-repeatable AND already stored.
        // Example: is_repeat_read false, popid 7 and stored id 7 returns here, while a stored id
        // of -1024 lets it show and then store 7.
        if (homePopupBean == null || !homePopupBean.is_repeat_read && homePopupBean.popid == disposable_id ||
                homePopupBean.start_time > time || homePopupBean.end_time < time ||
                homePopupBean.image == null || TextUtils.isEmpty(homePopupBean.image.imageUrl))
            return;

        final HomePopupBean popup = homePopupBean;
        int width = 0;
        int height;
        // Fits the image to the screen width less 60dp and keeps its aspect ratio. Example: a
        // 600x800 image on a 1080px screen with 60dp = 180px gives width 900, rate 0.75 and height
        // 1200. Without both dimensions, width and height stay 0.
        if (popup.image.height > 0 && popup.image.width > 0) {
            float rate = popup.image.width / (popup.image.height * 1.0F);
            width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dipToPx(this, 60F);
            height = (int) (width / rate);
        } else {
            height = 0;
        }
        HomeWindowDialog.HomeWindowDialogBuilder builder = new HomeWindowDialog.HomeWindowDialogBuilder(this);
        builder.setImageSize(width, height)
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onPrimaryClick() {
                        // The primary button only reports a close event. The secondary button
                        // reports an open event and opens popup.url with ACTION_VIEW.
                        reportCardClick("home_wow_click_close", String.valueOf(popup.popid));
                    }

                    @Override
                    public void onSecondaryClick() {
                        reportCardClick("home_wow_click_open", String.valueOf(popup.popid));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popup.url)));
                    }
                })
                .setPageName(PAGE_NAME)
                .create(popup.image.imageUrl)
                .show();
        // The view event is reported once for each time the dialog is shown.
        reportCardClick("home_wow_view", String.valueOf(popup.popid));

        // Storing the id after showing makes the next call skip this popup, as checked at the top.
        if (!popup.is_repeat_read)
            CacheManager.getCache(Constants.CACHE_HOME_POPUP).putInt("home_disposable_pop_id", popup.popid);
    }

    /**
     * Sends a statistics event carrying the popup id as card_id.
     */
    private void reportCardClick(String event, String cardId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("card_id", cardId);
        StatisticsSDK.onEvent(event, properties);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    /**
     * Adds double-tap behavior to the home menu view on top of its click listener. onTouch hands
     * each event to the detector and returns its result.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupHomeTouchListener() {

        rl_menuHome.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                private String pageName;

                // Refreshes the home fragment's current tab and reports the page name the earlier
                // single tap recorded.
                @Override
                public boolean onDoubleTap(MotionEvent e) {//双击事件

                    if (homeFragment != null)
                        homeFragment.refreshCurrentTab();
                    Map<String, Object> map = new HashMap<>();
                    map.put("page_name", pageName);
                    map.put("tab_name", homeFragment.getCurrentTabName2());
                    StatisticsSDK.onEvent("anypage_click_homeicon", map);
                    return super.onDoubleTap(e);
                }

                // Runs on the first tap of a double tap before onDoubleTap, so pageName holds the
                // PAGE_NAME of the fragment shown at that moment.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (getCurrentFragment() != null)
                        pageName = getCurrentFragment().PAGE_NAME;
                    return super.onSingleTapUp(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // Only marks the flag here; the home fragment is rebuilt in onRestart.
        needRefresh = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // In both branches the flag is cleared and the cached HomeFragment dropped before
        // currentPage is shown again. This makes the home tab build a new fragment after a login.
        if (!needRefresh) return;


        if (currentPage.equals("home")) {
            needRefresh = false;
            homeFragment = null;
            switchTab("home");
        } else {
            needRefresh = false;
            homeFragment = null;
            switchTab(currentPage);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rl_menu_home://首页
                switchTab("home");
                break;
            case R.id.main_rl_menu_community://小组
                switchTab("group");
                break;
            // The pictures view does not switch tabs. It lazily creates one CreatePop, reuses it,
            // and shows it centered only if it is not already showing.
            case R.id.main_rl_menu_pictures:
                StatisticsSDK.onEvent("home_click_create_topic");
                if (createPop == null)
                    createPop = new CreatePop(this);

                if (!createPop.isShowing())
                    createPop.showAtLocation(v, Gravity.CENTER, 0, 0);

                String json = CacheManager.getCache(Constants.CACHE_NAME).getString("create_list_pop", "");
                // The red dot shows while no create_list_pop JSON is cached.
                createPop.setRedDotVisible(TextUtils.isEmpty(json));
                break;
            case R.id.main_rl_menu_personal://我的
                // Rapid repeat taps on the personal view are ignored, as decided by
                // QuickClickUtil.
                if (!QuickClickUtil.isQuickClick()) {
                    switchTab("personal");
                }
                break;
            case R.id.main_rl_menu_message://消息
                // The dot is hidden before switchTab, so it disappears even when switchTab starts
                // login instead.
                ivMsgPicDot.setVisibility(View.GONE);
                switchTab("message");
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the Flutter album page only for this request code and only when every result is
        // granted.
        if (requestCode == 15060) {
            boolean pass = true;
            // Null or empty results leave pass true, so the album still opens. Each denied entry
            // shows its own toast because the loop does not break.
            if (grantResults != null && grantResults.length > 0) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        pass = false;
                        ToastUtils.show("请给予权限");
                    }
                }
            }
            if (pass) {
                Intent intent = new Intent();  //启动flutter  相册界面
                intent.putExtra("flutter_page_name", "album");
                ArrayList<FlutterMap> maps = new ArrayList<>();
                maps.add(new FlutterMap("provider", "com.selledex.alpha"));
                maps.add(new FlutterMap("needCamera", "0"));
                maps.add(new FlutterMap("maxCount", "9"));
                maps.add(new FlutterMap("maxVideoCount", "1"));
                maps.add(new FlutterMap("fromPage", "home"));
                // All parameters go as string pairs in the key_params list, which PageRouter sends
                // to the flutterPage URL.
                intent.putParcelableArrayListExtra("key_params", maps);
                PageRouter.routeUrlWithIntent(this, "gmlike://flutterPage", intent);
            }
        }

    }

    /**
     * currentPage is set before the login check, so it names the requested tab even when login is
     * started instead. pick and unknown names leave name empty, so TAB_NAME becomes "". Example:
     * switchTab("group") reports group, shows the group fragment and sets TAB_NAME to group.
     */
    public void switchTab(String tabName) {
        if (TextUtils.isEmpty(tabName)) return;
        String name = "";
        currentPage = tabName;
        if (tabName.equals("home")) {
            name = "home";
            reportTabClick("home");
            showHomeTab();
        } else if (tabName.equals("group")) {
            name = "group";
            reportTabClick("group");
            showGroupTab();
        } else if (tabName.equals("pick")) {
            reportTabClick("pick");
            showPickTab();
        } else if (tabName.equals("personal")) {
            name = "personal";

            if (!isLogin()) {//未登录
                startLogin();
                return;
            }
            reportTabClick("personal");
            showPersonalTab();

        } else if (tabName.equals("message")) {
            name = "message";
            if (!isLogin()) {//未登录
                startLogin();
                return;
            }
            reportTabClick("message");
            showMessageTab();
        }
        TAB_NAME = name;
    }

    private void reportTabClick(String tab) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("tab", tab);
        StatisticsSDK.onEvent("main_click_tab", properties);

    }


    /**
     * Each show method marks exactly one of the five menu views selected and reuses its cached
     * fragment when one exists.
     */
    private void showHomeTab() {
        Helper.detectSystemType(this);

        rl_menuHome.setSelected(true);
        rl_menuCommunity.setSelected(false);
        rl_menuWelfare.setSelected(false);
        rl_menuPersonal.setSelected(false);
        rl_menuMsg.setSelected(false);
        if (!TextUtils.isEmpty(homeRecommend)) {
            homeFragment = new HomeFragment();
        }
        if (homeFragment == null) homeFragment = new HomeFragment();
        replaceFragmentByTag(R.id.main_ll_content, homeFragment, "home", null);
    }

    /**
     * The create button view rl_menuWelfare is highlighted for the pick tab. Pick and user ids are
     * reset to empty on every show.
     */
    private void showPickTab() {
        rl_menuHome.setSelected(false);
        rl_menuCommunity.setSelected(false);
        rl_menuWelfare.setSelected(true);
        rl_menuPersonal.setSelected(false);
        rl_menuMsg.setSelected(false);
        if (pickFragment == null) {
            pickFragment = new PickHomeFragment();
        }
        pickFragment.setPickId("").setPickUserId("");
        replaceFragmentByTag(R.id.main_ll_content, pickFragment, "pick", null);
    }

    private void showMessageTab() {

        rl_menuHome.setSelected(false);
        rl_menuCommunity.setSelected(false);
        rl_menuWelfare.setSelected(false);
        rl_menuPersonal.setSelected(false);
        rl_menuMsg.setSelected(true);
        if (msgFragment == null) {
            msgFragment = new MsgHomeFragment();
        }
        replaceFragmentByTag(R.id.main_ll_content, msgFragment, "message", null);
    }

    private void showGroupTab() {
        rl_menuHome.setSelected(false);
        rl_menuCommunity.setSelected(true);
        rl_menuWelfare.setSelected(false);
        rl_menuPersonal.setSelected(false);
        rl_menuMsg.setSelected(false);
        if (groupFragment == null) groupFragment = new TestAiHomeFragment();
        replaceFragmentByTag(R.id.main_ll_content, groupFragment, "group", null);
    }

    private void showPersonalTab() {
        rl_menuHome.setSelected(false);
        rl_menuCommunity.setSelected(false);
        rl_menuWelfare.setSelected(false);
        rl_menuPersonal.setSelected(true);
        rl_menuMsg.setSelected(false);
        if (personalFragment == null) {
            personalFragment = new PersonalFragment();
        }
        // Passes the deep-link tab, which stays null unless a link supplied it.
        personalFragment.setTargetTab(tab);
        replaceFragmentByTag(R.id.main_ll_content, personalFragment, "personal", null);
    }


    /**
     * The back key first closes CreatePop. Otherwise two presses within 1000 ms exit. Example:
     * press at 5000 shows the toast, 5800 exits (800 ≤ 1000), and 6200 would show the toast again
     * and restart the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (createPop != null && createPop.isShowing()) {
                createPop.dismiss();
                return true;
            }
            long curTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                ToastUtils.show(R.string.click_again_toexit);
                lastBackPressTime = curTime;
            } else {
                // 关闭其它不必要的界面
                ToastUtils.cancelToast();
                // Before finishing, the toast is cancelled, location updates stop and the floating
                // live views are released.
                LocationServiceutils.getInstance().stopLocating();
                FloatViewManager.getInstance().releaseFloatViews();
                finish();
                overridePendingTransition(R.anim.activity_standby, R.anim.fade_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean needStatisticsPVEvent() {
        return false;
    }

    /**
     * Closes the splash and guide screens. It is called only from initialize on the home path.
     */
    private void finishLaunchActivities() {
        finishActivity(SplashActivity.class);
        finishActivity(GuideActivity.class);
    }

    @Override
    public void onDestroy() {
        // The exception is caught so EventBus unregistration and super.onDestroy still run.
        try {
            StatisticsSDK.startSendService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        if (instance != null) {
            instance.clear();
            instance = null;
        }
        super.onDestroy();

    }

    /**
     * Delivered on the main thread, so it can change views directly. Codes other than 20, 21 and
     * 27 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EventMessage eventMessage) {
        int code = eventMessage.getCode();
        switch (code) {
            case 20:
                refreshMessage();
                break;
            case 21:
                long now = System.currentTimeMillis();
                long openTime = CacheManager.getCache(Constants.CACHE_NAME).getLong("user_guide_first_open", 0L);
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. A missing first-open time reads as 0.
                guideShown = TimeCalculation.isInTimeLimit(openTime, now, 24 * 60 * 60 * 1000);
                break;
            case 27:
                // Code 27 means a new message. The open message tab refreshes in place; on other
                // tabs the dot is shown instead. getCurrentFragment() can return null here, so the
                // comparison starts from msgFragment.
                if (msgFragment != null && msgFragment.equals(getCurrentFragment())) {
                    msgFragment.refreshWebView();
                } else {
                    ivMsgPicDot.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    /**
     * Does nothing until the message tab has been opened once and its fragment exists.
     */
    public void refreshMessage() {
        if (msgFragment != null)
            msgFragment.enableWebViewLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CreatePop once it exists. Result code 0, RESULT_CANCELED, also lets
        // the message web view load again.
        if (createPop != null)
            createPop.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) refreshMessage();

    }

    /**
     * Maps currentPage to its cached fragment. The fragment is null when that tab was never shown,
     * and unknown names fall back to the home fragment.
     */
    private BaseFragment getCurrentFragment() {
        BaseFragment fragment;
        switch (currentPage) {

            case "home":
                fragment = homeFragment;
                break;
            case "group":
                fragment = groupFragment;
                break;
            case "pick":
                fragment = pickFragment;
                break;
            case "personal":
                fragment = personalFragment;
                break;
            case "message":
                fragment = msgFragment;
                break;

            default:
                fragment = homeFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Shows a loaded bitmap at a third of its pixel size, read as dp. Integer division drops
     * remainders: a 300x451 bitmap gives 100 and 150 before conversion. imageView must be set
     * before Glide delivers the bitmap.
     */
    static class ImageSizeTarget extends SimpleTarget<Bitmap> {
        ImageView imageView;

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            this.imageView.getLayoutParams().width = ((int) ScreenUtils.dipToPixels(bitmap.getWidth() / 3));
            this.imageView.getLayoutParams().height = ((int) ScreenUtils.dipToPixels(bitmap.getHeight() / 3));
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
