package com.selledex.alpha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.InitHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the program without a device: starts the backend stand-in, points the app at it (cache
 * key "domain_bei_yong", read by ApiService.resolveBaseUrl), grants the permissions the manifest
 * asks for, launches the manifest's LAUNCHER activity under Robolectric and then follows the
 * steps of -Dapp.clicks (see README, "Start the program"). Each screen's view tree is printed and
 * saved as target/screens/N-Name.png. Not a test (surefire's name patterns skip it).
 *   mvn -q test-compile exec:exec@run-app [-Dapp.clicks=...] [-Dapp.link=...] [-Dapp.activity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // real rendering, so the PNGs show the screen
public class RunApp {
    /** Network replies and posted work: idle until nothing new arrives for QUIET_MS, at most TIMEOUT_MS. */
    private static final long QUIET_MS = 300;
    private static final long TIMEOUT_MS = 20_000;

    /** An activity on the back stack and the request code it was started with (-1: no result wanted). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Deque<Screen> stack = new ArrayDeque<>();
    private Application app;
    private int screenshots;
    private int toastsSeen;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    private final Set<View> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    public static void main(String[] args) {
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("== backend stand-in at " + backend.baseUrl());
        grantRequestedPermissions();
        if (!System.getProperty("app.activity", "").trim().isEmpty()) {
            // A screen opened alone finds the app as the launcher leaves it: SplashActivity marks
            // the app started (else BaseActivity sends the user back to it) and runs InitHelper.
            AppStatusManager.getInstance().setStatus(1);
            new InitHelper(app).init();
            settle();
        }

        launch(launchIntent());
        if (!System.getProperty("app.fragment", "").trim().isEmpty()) {
            hostFragment(System.getProperty("app.fragment").trim());
        }
        for (String step : System.getProperty("app.clicks", "").split(",")) {
            if (stack.isEmpty()) {
                throw new IllegalStateException("no screen left for the step '" + step + "'");
            }
            if (!step.trim().isEmpty()) {
                perform(step.trim());
            }
        }
    }

    /** The manifest's LAUNCHER activity (or -Dapp.activity), with -Dapp.link as a VIEW deep link. */
    private Intent launchIntent() {
        String activity = System.getProperty("app.activity", "").trim();
        Intent intent;
        if (!activity.isEmpty()) {
            intent = new Intent().setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("no LAUNCHER activity in the manifest");
            }
        }
        String link = System.getProperty("app.link", "").trim();
        if (!link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        return intent;
    }

    /**
     * -Dapp.fragment: a fragment or dialog nothing in the app opens any more, shown in the launched
     * screen as its code expects to be hosted: a dialog (built on the screen, and on its web view
     * where it takes one) or dialog fragment shown, another fragment in place of the screen's tab
     * content (main_ll_content) or its whole content.
     */
    private void hostFragment(String name) throws Exception {
        FragmentActivity host = (FragmentActivity) stack.peek().activity();
        Class<?> type = Class.forName(name.startsWith(".") ? app.getPackageName() + name : name);
        if (Dialog.class.isAssignableFrom(type)) {
            // the fullest of its constructors (context[, web view | theme]): the context-only one of
            // some leaves the dialog without its layout
            Constructor<?> built = type.getConstructor(Context.class);
            for (Constructor<?> c : type.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 2 && p[0] == Context.class && (p[1] == WebView.class || p[1] == int.class)) {
                    built = c;
                }
            }
            WebView webView = firstWebView(host.getWindow().getDecorView());
            Class<?>[] p = built.getParameterTypes();
            ((Dialog) (p.length == 1 ? built.newInstance(host) : built.newInstance(host, p[1] == int.class ? (Object) 0
                    : webView != null ? webView : new WebView(host)))).show();
        } else if (DialogFragment.class.isAssignableFrom(type)) {
            ((DialogFragment) type.newInstance()).show(host.getSupportFragmentManager(), "app.fragment");
        } else {
            int tabs = host.getResources().getIdentifier("main_ll_content", "id", app.getPackageName());
            int container = tabs != 0 && host.findViewById(tabs) != null ? tabs : android.R.id.content;
            host.getSupportFragmentManager().beginTransaction().replace(container, (Fragment) type.newInstance()).commitNow();
        }
        System.out.println("== fragment " + name);
        follow(null);
    }

    private static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user answers "allow" to every permission the manifest declares. */
    private void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null && info.requestedPermissions.length > 0) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
            System.out.println("== permissions granted: " + String.join(", ", info.requestedPermissions));
        }
    }

    // ---------------------------------------------------------------- steps

    /**
     * One step: "id" clicks, "id[N]" clicks the N-th view with that id (rows of a list), "id=text"
     * types into a field, "@back" presses back, "@wait:MS" lets MS milliseconds of app time pass.
     */
    private void perform(String step) throws Exception {
        System.out.println("== " + step);
        if (step.equals("@back")) {
            View root = topWindow();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("@wait:")) {
            main().idleFor(Duration.ofMillis(Long.parseLong(step.substring("@wait:".length()).trim())));
        } else if (step.startsWith("@")) {
            throw new IllegalArgumentException("unknown step '" + step + "' (known: @back, @wait:MS)");
        } else {
            int eq = step.indexOf('=');
            String target = eq < 0 ? step : step.substring(0, eq).trim();
            View view = findView(target);
            if (eq >= 0) {
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException("'" + target + "' is a "
                            + view.getClass().getSimpleName() + ", not a text field");
                }
                view.requestFocus();
                ((TextView) view).setText(step.substring(eq + 1));
            } else {
                click(view, target);
            }
        }
        follow(stack.peek().activity());
    }

    private View findView(String target) {
        String idName = target;
        int index = 1;
        int bracket = target.indexOf('[');
        if (bracket > 0 && target.endsWith("]")) {
            idName = target.substring(0, bracket);
            index = Integer.parseInt(target.substring(bracket + 1, target.length() - 1).trim());
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {  // the top window first
                collect(windows.get(i), id, found);
                if (i > 0 && isModal(windows.get(i))) {
                    break;  // a dialog: the screen under it can't be touched
                }
            }
        }
        if (found.size() < index) {
            throw new IllegalArgumentException("no shown view '" + target + "' on this screen"
                    + (id == 0 ? " (no such id in R)" : " (" + found.size() + " with that id"
                    + (id != 0 && windows().size() > 1 ? ", a dialog or popup is open" : "") + ")"));
        }
        return found.get(index - 1);
    }

    private static boolean isModal(View window) {
        int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
        return (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /**
     * Clicks the view, or the list row or the parent with a click listener it sits in; a view that
     * reacts only to touches gets a tap.
     */
    private static void click(View view, String target) {
        if (!(view instanceof Checkable)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        if (view instanceof Checkable) {
            view.performClick();
        } else if (!tap(view)) {
            System.out.println("   (nothing reacts to a tap on " + target + ")");
        }
    }

    /** A finger's tap on the middle of the view, dispatched through its window (touch listeners see it). */
    private static boolean tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        boolean handled = root.dispatchTouchEvent(down);
        handled |= root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return handled;
    }

    // ---------------------------------------------------------------- activities

    private void launch(Intent intent) throws Exception {
        start(intent, -1);
        follow(null);
    }

    /**
     * After a step: waits for the app to settle, starts the activities it started, closes the ones
     * that finished (handing results back), and prints each screen the user would see. A screen
     * shown before the step is printed again only if it is still there after it.
     */
    private void follow(Activity shown) throws Exception {
        for (int rounds = 0; ; rounds++) {
            if (rounds == 50) {
                throw new IllegalStateException("the app keeps starting or closing screens (50 rounds in one step)");
            }
            settle();
            reapFinishedBelowTop();
            if (runStartedServices()) {
                continue;
            }
            List<ShadowActivity.IntentForResult> started = takeStartedActivities();
            Screen top = stack.peek();
            boolean topFinishing = top != null && top.activity().isFinishing();
            if (started.isEmpty() && !topFinishing) {
                break;
            }
            if (top != null && top.activity() != shown) {
                show(top.activity());  // what was on screen before it was replaced
                shown = top.activity();
            }
            for (ShadowActivity.IntentForResult next : started) {
                start(next.intent, next.requestCode);
            }
            if (started.isEmpty()) {
                finishTop();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("== the app has no screen left");
        } else {
            show(stack.peek().activity());
        }
    }

    /**
     * Runs the services the app started, as the system does: one instance per service class,
     * created once, onStartCommand for each start. Returns whether any was started.
     */
    private boolean runStartedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {  // oldest first
            started.add(intent);
        }
        for (Intent start : started) {
            ResolveInfo info = start.getComponent() != null ? null : app.getPackageManager().resolveService(start, 0);
            String name = start.getComponent() != null ? start.getComponent().getClassName()
                    : info != null && info.serviceInfo != null ? info.serviceInfo.name : null;
            Class<? extends Service> type;
            try {
                type = name == null ? null : Class.forName(name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null) {
                System.out.println("== service not started, none of this app handles " + start);
                continue;
            }
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, start).create();
                services.put(type, service);
            }
            System.out.println("== service " + type.getSimpleName() + " started");
            service.withIntent(start).startCommand(0, ++serviceStarts);
        }
        return !started.isEmpty();
    }

    /** The activities started since the last look, oldest first. */
    private List<ShadowActivity.IntentForResult> takeStartedActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        Activity any = stack.isEmpty() ? null : stack.peek().activity();
        if (any != null) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(any).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (any == null) {
                started.add(0, new ShadowActivity.IntentForResult(intent, -1, null));
            }
        }
        return started;
    }

    private void start(Intent intent, int requestCode) throws Exception {
        String name = activityName(intent);
        if (name == null) {
            System.out.println("== not started, no activity of this app handles " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== not started, " + name + " is not in the build (" + intent + ")");
            return;
        }
        if (reuse(type, intent)) {
            return;
        }
        Screen below = stack.peek();
        if (below != null) {
            below.controller.pause();
        }
        stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        if (below != null) {
            below.controller.stop();
        }
    }

    /**
     * The task rules of the manifest's launchMode and the intent's flags: NEW_TASK|CLEAR_TASK closes
     * every screen; singleTask/singleInstance or CLEAR_TOP close the screens above an existing
     * instance, which gets the intent through onNewIntent if it is single-top (flag or any launchMode
     * but standard), else is recreated; singleTop on the top screen delivers onNewIntent there.
     * Returns whether an existing instance took the intent.
     */
    private boolean reuse(Class<? extends Activity> type, Intent intent) {
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.peek());
            }
            return false;
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException notInManifest) {
            // standard
        }
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        Screen existing = null;
        for (Screen screen : stack) {  // top first
            if (screen.activity().getClass() == type && !screen.activity().isFinishing()) {
                existing = screen;
                break;
            }
            if (!clearTop) {
                break;
            }
        }
        if (existing == null) {
            return false;
        }
        while (stack.peek() != existing) {
            close(stack.peek());
        }
        if (!singleTop) {
            close(existing);
            return false;
        }
        System.out.println("== " + type.getSimpleName() + " gets the new intent");
        if (!isResumed(existing)) {
            existing.controller.newIntent(intent).restart().resume();
        } else {
            existing.controller.newIntent(intent);
        }
        return true;
    }

    private boolean isResumed(Screen screen) {
        return screen == stack.peek();  // only the top screen is resumed, the others are stopped
    }

    /** Closes a screen as the system does when the task rules remove it. */
    private void close(Screen screen) {
        if (isResumed(screen)) {
            screen.controller.pause().stop();
        }
        if (!screen.activity().isFinishing()) {
            screen.activity().finish();
        }
        screen.controller.destroy();
        stack.remove(screen);
        System.out.println("== " + screen.activity().getClass().getSimpleName() + " finished");
    }

    private String activityName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activity = info == null ? null : info.activityInfo;
        return activity == null || !app.getPackageName().equals(activity.packageName) ? null : activity.name;
    }

    /** The top activity finished: it goes, its result reaches the one below, which comes back. */
    private void finishTop() {
        Screen done = stack.pop();
        done.controller.pause();
        Screen below = stack.peek();
        if (below != null) {
            below.controller.restart();  // onRestart, onStart, then the result, then onResume
            if (done.requestCode >= 0) {
                ShadowActivity result = shadowOf(done.activity());
                shadowOf(below.activity()).receiveResult(done.intent, result.getResultCode(), result.getResultIntent());
            }
            below.controller.resume();
        }
        done.controller.stop().destroy();
        System.out.println("== " + done.activity().getClass().getSimpleName() + " finished");
    }

    /** Activities under the top that finished (e.g. a launcher that started the next screen) are destroyed. */
    private void reapFinishedBelowTop() {
        List<Screen> finished = new ArrayList<>();
        for (Screen screen : stack) {
            if (screen != stack.peek() && screen.activity().isFinishing()) {
                finished.add(screen);
            }
        }
        for (Screen screen : finished) {
            stack.remove(screen);
            screen.controller.destroy();
            System.out.println("== " + screen.activity().getClass().getSimpleName() + " finished");
        }
    }

    // ---------------------------------------------------------------- waiting

    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    /**
     * Runs the main looper until nothing new arrives for QUIET_MS: replies of OkHttp/Retrofit calls
     * come from real threads and are posted to it. Delayed work is left for "@wait:MS".
     */
    private void settle() throws InterruptedException, IOException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (true) {
            boolean busy = !main().isIdle() || httpCallRunning();
            main().idle();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= QUIET_MS) {
                break;
            }
            if (now - start > TIMEOUT_MS) {
                System.out.println("   (still busy after " + TIMEOUT_MS / 1000 + " s; going on)");
                break;
            }
            if (!busy && playStartedVideos()) {
                quietSince = now;
            }
            Thread.sleep(10);
        }
        printNewToasts();
    }

    /**
     * Plays a started VideoView as a device would (Robolectric's VideoView only records calls): a
     * player for its video is prepared and handed to its prepared listener, reports "rendering
     * started", and reports completion after the video's length in app time (see "@wait:MS"),
     * unless the view was stopped first. A video whose length can't be read reports an error.
     * Returns whether a video was started.
     */
    private boolean playStartedVideos() throws IOException {
        if (stack.isEmpty()) {
            return false;
        }
        List<VideoView> views = new ArrayList<>();
        for (View window : windows()) {
            collectVideoViews(window, views);
        }
        boolean started = false;
        for (VideoView view : views) {
            ShadowVideoView video = shadowOf(view);
            if (video.getCurrentVideoState() != ShadowVideoView.START || !playing.add(view)) {
                continue;
            }
            started = true;
            Uri uri = Uri.parse(video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath());
            int duration = mp4Duration(uri);
            if (duration < 0) {
                System.out.println("   (video " + uri + " can't be played here)");
                video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                continue;
            }
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), info);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(app, uri);
            player.prepare();
            if (video.getOnPreparedListener() != null) {
                video.getOnPreparedListener().onPrepared(player);
            }
            player.setOnCompletionListener(done -> {
                // A device releases the player of a VideoView whose activity is stopped (its surface
                // goes), so a screen under another one gets no completion.
                Activity owner = activityOf(view.getContext());
                if (shadowOf(view).getCurrentVideoState() == ShadowVideoView.START
                        && (owner == null || !ReflectionHelpers.<Boolean>getField(owner, "mStopped"))
                        && shadowOf(view).getOnCompletionListener() != null) {
                    shadowOf(view).getOnCompletionListener().onCompletion(done);
                }
            });
            player.start();
            shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            System.out.println("   (video " + uri + " plays, " + duration + " ms)");
        }
        return started;
    }

    /** The length in ms of an MP4 video (its "mvhd" box), or -1 if it can't be read. */
    private int mp4Duration(Uri uri) throws IOException {
        byte[] data;
        String last = uri.getLastPathSegment();
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme()) && last != null && last.matches("\\d+")) {
            try (InputStream in = app.getResources().openRawResource(Integer.parseInt(last))) {
                data = readAll(in);
            }
        } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                return -1;
            }
            try (InputStream in = new FileInputStream(file)) {
                data = readAll(in);
            }
        } else {
            return -1;
        }
        for (int i = 4; i + 32 <= data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                ByteBuffer box = ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                boolean longTimes = box.get() == 1;
                box.position(box.position() + 3 + (longTimes ? 16 : 8));  // flags, creation and modification times
                long timescale = box.getInt() & 0xffffffffL;
                long length = longTimes ? box.getLong() : box.getInt() & 0xffffffffL;
                return timescale == 0 ? -1 : (int) (length * 1000 / timescale);
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void collectVideoViews(View view, List<VideoView> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof VideoView) {
            views.add((VideoView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectVideoViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** OkHttp names the thread of an async call "OkHttp <url>" while the call runs. */
    private static boolean httpCallRunning() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++) {
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")  // Toast.getView: the app's custom toasts carry their text in a view
    private void printNewToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) {
                appendTexts(toast.getView(), text);
            } else {
                text.append((String) ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
            System.out.println("   (toast: \"" + text + "\")");
        }
    }

    private static void appendTexts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(text.length() > 0 ? " " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    // ---------------------------------------------------------------- output

    /** The current activity's window and the dialogs and popups it shows over it, bottom first. */
    private List<View> windows() {
        Activity activity = stack.peek().activity();
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != decor && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
                    && activityOf(root.getContext()) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " (label: " + activity.getTitle() + ")");
        dump(activity.findViewById(android.R.id.content), "");
        List<View> windows = windows();
        for (View window : windows.subList(1, windows.size())) {
            System.out.println("-- window over it: " + window.getClass().getSimpleName());
            dump(window, "");
        }
        screenshot(windows, name);
    }

    private void screenshot(List<View> windows, String name) throws IOException {
        View decor = windows.get(0);
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            System.out.println("   (no screenshot: the window has no size)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        for (View window : windows.subList(1, windows.size())) {
            // placed as the window manager places it: by its gravity and offsets, dimming what is behind
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens", (++screenshots) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screenshot: " + file + ")");
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.length() == 0 && text.getHint() != null && text.getHint().length() > 0) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            line.append(" (checked)");
        }
        line.append(" ").append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
