package com.selledex.alpha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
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
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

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
    /**
     * settle() gives up after 20 s, prints that the app is still busy, and goes on.
     */
    private static final long TIMEOUT_MS = 20_000;

    /** An activity on the back stack and the request code it was started with (-1: no result wanted). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * The intent as it was started. A result is handed back under this intent, so it is never
         * the copy the build changes.
         */
        final Intent intent;
        /**
         * Negative means no result is wanted; 0 and above get the result when the screen finishes.
         */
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

    /**
     * The back stack, top at the head: push and peek act on the top, and iteration runs top first.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    private Application app;
    /**
     * Numbers the screenshots 1, 2, 3, ... across the whole run.
     */
    private int screenshots;
    /**
     * How many of the shown toasts are already printed, so each is printed once.
     */
    private int toastsSeen;
    private final List<MediaPlayer> sounds = new ArrayList<>();
    /**
     * Same for the players created so far: each sound is printed once.
     */
    private int soundsSeen;
    /**
     * One controller per service class: onCreate runs once, then onStartCommand for each start.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids count across all services: 1, 2, 3, ...
     */
    private int serviceStarts;
    /**
     * By identity: each VideoView is played once, even though its state stays START.
     */
    private final Set<View> playing = Collections.newSetFromMap(new IdentityHashMap<>());
    private DeviceContacts contacts;
    private final BufferedReader terminal = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    /**
     * The stream handler already listened to. A new handler, after an engine restart, is listened
     * to again.
     */
    private EventChannel.StreamHandler flutterEventsHeard;
    private final Map<WebView, String> webViewUrls = new WeakHashMap<>();  // the last URL given, to see a new one
    private final Map<WebView, String> webPages = new WeakHashMap<>();  // the page shown

    /**
     * Runs this class under JUnit for exec. Failure traces go to stderr; the exit code is 0 on
     * success and 1 otherwise.
     */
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
        // Records every MediaPlayer the app creates, so played raw sounds can be named in
        // printNewToasts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        // An empty address book under the contacts authority; "@contacts:" steps fill it.
        contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        String images = System.getProperty("app.images", "").trim();
        if (!images.isEmpty()) {
            // the device's storage at a known place, so a step can name a photo by its path
            ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
            // app.images must be a number of photos; anything else throws NumberFormatException.
            System.out.println("== images on the device: " + DeviceMedia.putImages(Integer.parseInt(images)));
        }
        if (!System.getProperty("app.activity", "").trim().isEmpty()) {
            // A screen opened alone finds the app as the launcher leaves it: SplashActivity marks
            // the app started (else BaseActivity sends the user back to it) and runs InitHelper.
            AppStatusManager.getInstance().setStatus(1);
            new InitHelper(app).init();
            // Lets InitHelper's work finish before the login or the screen uses it.
            settle();
            logInFirst(System.getProperty("app.login", "").trim());
        }

        if ("paused".equals(System.getProperty("app.frames", "").trim())) {
            // -Dapp.frames=paused: animation frames run only as @wait:MS moves app time, so a screen that
            // animates without end (the live screens' hearts) lets the run settle (after -Dapp.login)
            ShadowChoreographer.setPaused(true);
        }
        // Frames are paused before the launch, so the first screen's animations already wait on
        // "@wait:".
        launch(launchIntent());
        if (!System.getProperty("app.fragment", "").trim().isEmpty()) {
            hostFragment(System.getProperty("app.fragment").trim());
        }
        // An empty step (",,") is skipped, but it still fails when no screen is left.
        for (String step : splitSteps(System.getProperty("app.clicks", ""))) {
            if (stack.isEmpty()) {
                throw new IllegalStateException("no screen left for the step '" + step + "'");
            }
            if (!step.trim().isEmpty()) {
                perform(step.trim());
            }
        }
    }

    /**
     * -Dapp.login=EMAIL:PASSWORD with -Dapp.activity: the user has logged in before (the e-mail login screen, as
     * BackendRule.logIn), so the screen finds the user's caches; what the login opened is not shown.
     */
    private void logInFirst(String login) throws InterruptedException {
        if (login.contains(":")) {
            BackendRule.logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            // Drains what the login started, so follow() does not open those screens.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the screens the login led to
            }
            System.out.println("== logged in as " + login.substring(0, login.indexOf(':')));
        }
    }

    /** The manifest's LAUNCHER activity (or -Dapp.activity), with -Dapp.link as a VIEW deep link. */
    private Intent launchIntent() {
        String activity = System.getProperty("app.activity", "").trim();
        Intent intent;
        if (!activity.isEmpty()) {
            // A leading "." is prefixed with the package name: ".main.X" becomes
            // "<package>.main.X".
            intent = new Intent().setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("no LAUNCHER activity in the manifest");
            }
        }
        // -Dapp.extras=KEY=VALUE;KEY=VALUE: string extras, as the screen's opener would put them
        for (String extra : System.getProperty("app.extras", "").split(";")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')).trim(), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // "{files}" in the link: where the Qiniu stand-in serves its files (e.g. the seeded models)
        String link = System.getProperty("app.link", "").trim().replace("{files}", backend.server().qiniu().downloadUrl());
        if (!link.isEmpty()) {
            // Setting a link turns the launch into a VIEW intent, whichever activity it names.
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
        // The launched screen must be a FragmentActivity, or this cast fails.
        FragmentActivity host = (FragmentActivity) stack.peek().activity();
        Class<?> type = Class.forName(name.startsWith(".") ? app.getPackageName() + name : name);
        if (Dialog.class.isAssignableFrom(type)) {
            // the fullest of its constructors (context[, web view | theme]): the context-only one of
            // some leaves the dialog without its layout
            Constructor<?> built = type.getConstructor(Context.class);
            for (Constructor<?> c : type.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                // The last matching (Context, WebView) or (Context, int) constructor found wins.
                if (p.length == 2 && p[0] == Context.class && (p[1] == WebView.class || p[1] == int.class)) {
                    built = c;
                }
            }
            WebView webView = firstView(host.getWindow().getDecorView(), WebView.class);
            Class<?>[] p = built.getParameterTypes();
            ((Dialog) (p.length == 1 ? built.newInstance(host) : built.newInstance(host, p[1] == int.class ? (Object) 0
                    : webView != null ? webView : new WebView(host)))).show();
        } else if (DialogFragment.class.isAssignableFrom(type)) {
            ((DialogFragment) type.newInstance()).show(host.getSupportFragmentManager(), "app.fragment");
        } else {
            int tabs = host.getResources().getIdentifier("main_ll_content", "id", app.getPackageName());
            // Falls back to the whole content when main_ll_content is not in the resources or not
            // in this screen.
            int container = tabs != 0 && host.findViewById(tabs) != null ? tabs : android.R.id.content;
            // commitNow, so the fragment's view is in place before follow() prints the screen.
            host.getSupportFragmentManager().beginTransaction().replace(container, (Fragment) type.newInstance()).commitNow();
        }
        System.out.println("== fragment " + name);
        // null as the last shown screen, so the screen is printed even if nothing else changed.
        follow(null);
    }

    private static <T extends View> T firstView(View view, Class<T> type) {
        List<T> views = new ArrayList<>();
        collect(view, type, views);
        return views.isEmpty() ? null : views.get(0);
    }

    /** The user answers "allow" to every permission the manifest declares. */
    private void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for none.
        if (info.requestedPermissions != null && info.requestedPermissions.length > 0) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
            System.out.println("== permissions granted: " + String.join(", ", info.requestedPermissions));
            if (Arrays.asList(info.requestedPermissions).contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                ShadowSettings.setCanDrawOverlays(true);  // the overlay grant is a setting of its own
            }
        }
    }

    // ---------------------------------------------------------------- steps

    /**
     * One step: "id" clicks, "id[N]" clicks the N-th view with that id (rows of a list), "id=text"
     * types into a field, "@back" presses back, "@wait:MS" lets MS milliseconds of app time pass,
     * "@sleep:MS" MS milliseconds of real time (app time with it),
     * "@js:OBJECT.METHOD:ARGS" calls a bridge method of the shown web view, "@link:URL" taps a link
     * of its page, "@broadcast:ACTION|KEY=VALUE..." sends the app a broadcast,
     * "@contacts:NAME=NUMBER;..." puts contacts into the device's address book.
     */
    private void perform(String step) throws Exception {
        System.out.println("== " + step);
        if (step.equals("@back")) {
            View root = topWindow();
            // Sent to the top window, so an open dialog or popup gets the back press before the
            // screen under it.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("@wait:")) {
            // Only app time moves: delayed tasks that fall due within MS run; nothing waits in
            // real time.
            main().idleFor(Duration.ofMillis(Long.parseLong(step.substring("@wait:".length()).trim())));
        } else if (step.startsWith("@sleep:")) {
            // real time passes (a java.util.Timer's work) and app time with it, as on a device
            for (long left = Long.parseLong(step.substring("@sleep:".length()).trim()); left > 0; left -= 50) {
                Thread.sleep(Math.min(50, left));
                main().idleFor(Duration.ofMillis(Math.min(50, left)));
            }
        } else if (step.equals("@frames:paused")) {
            ShadowChoreographer.setPaused(true);  // as -Dapp.frames=paused, from this step on
        } else if (step.startsWith("@contacts:")) {
            for (String entry : step.substring("@contacts:".length()).split(";")) {
                String[] nameNumber = entry.split("=", 2);
                // "NAME" without '=' adds the person with no number.
                contacts.add(nameNumber[0].trim(), nameNumber.length > 1 ? nameNumber[1].trim() : null);
            }
        } else if (step.startsWith("@broadcast:")) {
            sendBroadcast(step.substring("@broadcast:".length()));
        } else if (step.startsWith("@link:")) {
            followLink(step.substring("@link:".length()));
        } else if (step.startsWith("@js:")) {
            callJsBridge(step.substring("@js:".length()));
        } else if (step.startsWith("@flutter:")) {
            playFlutterCall(step.substring("@flutter:".length()));
        } else if (step.startsWith("@flutter-on:")) {
            playFlutterViewCall(step.substring("@flutter-on:".length()));
        } else if (step.startsWith("@ime:")) {
            pressImeAction(step.substring("@ime:".length()).trim());
        } else if (step.startsWith("@scroll:")) {
            scrollToEnd(findView(step.substring("@scroll:".length()).trim()));
        } else if (step.startsWith("@swipe:")) {
            String[] target = step.substring("@swipe:".length()).split(":");
            // A swipe goes right unless the second part is "left".
            swipe(findView(target[0].trim()), target.length < 2 || !target[1].trim().equals("left"));
        } else if (step.startsWith("@type:")) {
            type(step.substring("@type:".length()));
        } else if (step.startsWith("@fragment:")) {
            hostFragment(step.substring("@fragment:".length()).trim());
        } else if (step.startsWith("@ask:")) {
            // the person at the terminal types into that field what the run showed (a code the stand-in sent)
            String id = step.substring("@ask:".length()).trim();
            System.out.println("== type the text for " + id + " and press Enter:");
            // At the end of input readLine is null, and the field gets empty text.
            String line = terminal.readLine();
            perform(id + "=" + (line == null ? "" : line.trim()));
        } else if (step.startsWith("@")) {
            throw new IllegalArgumentException("unknown step '" + step + "' (known: @back, @wait:..., @sleep:..., @contacts:..., @broadcast:..., @link:..., @js:..., @flutter:..., @flutter-on:..., @ime:..., @scroll:..., @swipe:..., @type:..., @fragment:..., @ask:...)");
        } else {
            // Split at the first '=', so the typed text may itself hold '='. The target is
            // trimmed; the text is kept as written.
            int eq = step.indexOf('=');
            String target = eq < 0 ? step : step.substring(0, eq).trim();
            View view = findView(target);
            if (eq >= 0) {
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException("'" + target + "' is a "
                            + view.getClass().getSimpleName() + ", not a text field");
                }
                // Focused first, as a tap would, so focus listeners run before the text changes.
                view.requestFocus();
                ((TextView) view).setText(step.substring(eq + 1));
            } else {
                click(view, target);
            }
        }
        // The current top is passed as already shown, so it is printed again only if it is still
        // there after the step.
        follow(stack.peek().activity());
    }

    /** Types the text key by key on the keyboard into the focused field of the top window (else its first). */
    private void type(String text) {
        View root = topWindow();
        if (root.findFocus() == null) {
            root.requestFocus();  // as a shown window focuses its first field
        }
        // The virtual keyboard's map turns the text into key events; if a character has no key
        // sequence, getEvents returns null and the step fails.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            root.dispatchKeyEvent(event);
        }
    }

    /** The steps of -Dapp.clicks: split at the commas outside a step's JSON ({...}, [...], "..."). */
    private static List<String> splitSteps(String clicks) {
        List<String> steps = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < clicks.length(); i++) {
            char c = clicks.charAt(i);
            // A quote after a backslash does not toggle quoting.
            // "a,@flutter:m:{\"x\":1,\"y\":2},b" splits into three steps.
            if (c == '"' && (i == 0 || clicks.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '[')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']')) {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                steps.add(clicks.substring(start, i));
                start = i + 1;
            }
        }
        // The part after the last comma is always added, so an empty property gives one empty
        // step.
        steps.add(clicks.substring(start));
        return steps;
    }

    /**
     * "@flutter:METHOD[:JSON]": the shown Flutter page calls METHOD on "flutter_channel" with the
     * JSON as its arguments (objects become HashMaps, arrays ArrayLists, as Flutter's codec hands
     * them over); the handler the app's code set on that channel answers, and the answer is printed.
     */
    private void playFlutterCall(String call) throws Exception {
        int colon = call.indexOf(':');
        String method = colon < 0 ? call : call.substring(0, colon);
        // The part after the first colon is one JSON value; its own colons stay in it.
        Object arguments = colon < 0 ? null : fromJson(new JSONTokener(call.substring(colon + 1)).nextValue());
        // The engine is null until FlutterBoost has started it.
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        MethodChannel.MethodCallHandler handler = engine == null ? null
                : engine.getDartExecutor().getMethodCallHandler("flutter_channel");
        if (handler == null) {
            throw new IllegalStateException("no handler on flutter_channel (the Flutter engine is not started)");
        }
        handler.onMethodCall(new MethodCall(method, arguments), printedAnswer("flutter " + method));
    }

    /**
     * "@flutter-on:CHANNEL:METHOD[:JSON]" plays a call of an old-embedding page (the FlutterView of the
     * shown screen) on CHANNEL; METHOD "listen" on an event channel subscribes, and its events are printed.
     */
    private void playFlutterViewCall(String call) throws Exception {
        // At most three parts, so the JSON may contain colons.
        String[] parts = call.split(":", 3);
        io.flutter.view.FlutterView page = firstView(stack.peek().activity().getWindow().getDecorView(), io.flutter.view.FlutterView.class);
        if (page == null || parts.length < 2) {
            throw new IllegalStateException("no Flutter view shown, or no CHANNEL:METHOD in '" + call + "'");
        }
        Object arguments = parts.length < 3 ? null : fromJson(new JSONTokener(parts[2]).nextValue());
        if (parts[1].equals("listen")) {
            // "listen" subscribes to the channel's stream handler; no method call is made.
            page.getStreamHandler(parts[0]).onListen(arguments, printedEvents(parts[0]));
            return;
        }
        page.getMethodCallHandler(parts[0]).onMethodCall(new MethodCall(parts[1], arguments), printedAnswer(parts[0] + " " + parts[1]));
    }

    /** A page's answer to its call, printed (bytes as their count). */
    private static MethodChannel.Result printedAnswer(String call) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("   (" + call + " answered: "
                        + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result) + ")");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("   (" + call + " error: " + errorCode + ", " + errorMessage + ")");
            }

            @Override
            public void notImplemented() {
                System.out.println("   (" + call + ": not implemented)");
            }
        };
    }

    /** The events a page hears on the channel, printed. */
    private static EventChannel.EventSink printedEvents(String channel) {
        return new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                System.out.println("   (" + channel + ": " + event + ")");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("   (" + channel + " error: " + errorCode + ", " + errorMessage + ")");
            }
        };
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (java.util.Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null. Strings, numbers and booleans pass through as
        // JSONTokener made them.
        return json == JSONObject.NULL ? null : json;
    }

    /** A Flutter page listens to "flutter_channel_event" once the engine runs: its events are printed. */
    private void listenToFlutterEvents() {
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        EventChannel.StreamHandler handler = engine == null ? null
                : engine.getDartExecutor().getStreamHandler("flutter_channel_event");
        // Nothing is listening yet while the engine is down, and the same handler is never
        // subscribed twice.
        if (handler == null || handler == flutterEventsHeard) {
            return;
        }
        flutterEventsHeard = handler;
        handler.onListen(null, printedEvents("flutter_channel_event"));
    }

    /** The keyboard's action key (search, done, ...) of the field, as its imeOptions name it. */
    private void pressImeAction(String target) {
        View view = findView(target);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("'" + target + "' is not a text field");
        }
        TextView field = (TextView) view;
        // The mask drops the option flags: actionSearch|flagNoExtractUi presses IME_ACTION_SEARCH.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /** A finger scrolls the list to its end and pulls on past it (where a list that pages loads more). */
    static void scrollToEnd(View list) {
        // Jumps to the end first, so the drag below pulls past it.
        list.scrollBy(0, 1_000_000);
        // The touches go to the parent, in the parent's coordinates, starting at 90% of the list's
        // height.
        ViewGroup host = (ViewGroup) list.getParent();
        float x = list.getLeft() + list.getWidth() / 2f;
        float y = list.getTop() + list.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        host.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 8% of the height each, 20 ms apart, then the finger lifts 80% above
            // where it went down.
            host.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * 0.08f * i, 0));
        }
        host.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - list.getHeight() * 0.8f, 0));
        // Only posted work runs here; the page the pull asked for arrives after the caller
        // settles.
        main().idle();
    }

    /**
     * A finger drags the list row (a card) the view sits in sideways by the list's width and lets
     * go; the list is drawn after each move, as a screen redraws while the finger moves.
     */
    static void swipe(View view, boolean right) {
        View row = view;
        // Climbs to the row directly inside a RecyclerView. A view outside any list fails the cast
        // at the window root.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // A bitmap only to draw into, so whatever follows the finger while drawing gets its draw
        // passes; it is never saved.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of a tenth of the width each, ending a full width from the start.
            float to = x + (right ? 1 : -1) * list.getWidth() * i / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, to, y, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + (right ? 1 : -1) * list.getWidth(), y, 0));
        // 30 × 20 ms = 600 ms of app time, each step drawn.
        for (int i = 0; i < 30; i++) {  // the card flies out, then the list hears of the swipe
            main().idleFor(Duration.ofMillis(20));
            list.draw(canvas);
        }
    }

    private View findView(String target) {
        String idName = target;
        // The index is 1-based: "row[2]" is the second shown view with the id "row".
        int index = 1;
        int bracket = target.indexOf('[');
        // A bracket at position 0 is not an index: "[2]" is looked up as an id name as written.
        if (bracket > 0 && target.endsWith("]")) {
            idName = target.substring(0, bracket);
            index = Integer.parseInt(target.substring(bracket + 1, target.length() - 1).trim());
        }
        // 0 when R has no such id; nothing is collected, and the error says so.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {  // the top window first
                collect(windows.get(i), id, found);
                // Stops below the first modal window from the top, so views under a dialog are not
                // found.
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
        // A window that is neither NOT_FOCUSABLE nor NOT_TOUCH_MODAL takes every touch, as a
        // dialog does.
        return (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
    }

    private static void collect(View view, int id, List<View> found) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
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
        // A disabled view ignores the tap, as on a device; only a note is printed.
        if (!view.isEnabled()) {
            System.out.println("   (" + target + " is disabled: a tap does nothing)");
            return;
        }
        // Checkables are clicked themselves, so they toggle even inside a row or parent with a
        // listener.
        if (!(view instanceof Checkable)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // The nearest view with a click listener, the view itself first, takes the click.
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
                // A row of an AdapterView with no click listener of its own becomes an item click
                // at its position.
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
        // Down and up share the same time, so this is a tap, never a long press.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        boolean handled = root.dispatchTouchEvent(down);
        // Both events are always dispatched; the tap counts as handled if either was.
        handled |= root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return handled;
    }

    /**
     * "@js:OBJECT.METHOD[:ARGS]" calls a method of the object the app added with
     * addJavascriptInterface(object, "OBJECT") to a shown WebView, as its page's script would
     * (window.OBJECT.METHOD(...)): only a method marked @JavascriptInterface, on a thread of its
     * own as a WebView's JavaBridge thread calls it. ARGS are split at '|', each percent-decoded
     * (%2C for a comma, %7C for '|') and converted to the parameter's type.
     */
    private void callJsBridge(String call) throws Exception {
        int colon = call.indexOf(':');
        String target = colon < 0 ? call : call.substring(0, colon);
        int dot = target.lastIndexOf('.');
        // An object name is needed before the dot. The last dot splits, so an object name may
        // itself contain dots.
        if (dot <= 0) {
            throw new IllegalArgumentException("'@js:" + call + "' is not @js:OBJECT.METHOD[:ARGS]");
        }
        String objectName = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        List<String> args = new ArrayList<>();
        if (colon >= 0) {
            // A limit of -1 keeps empty arguments: "a|" gives "a" and "", and a bare ":" gives one
            // empty argument.
            for (String arg : call.substring(colon + 1).split("\\|", -1)) {
                args.add(Uri.decode(arg));
            }
        }
        List<WebView> webViews = shown(WebView.class);
        WebView webView = null;
        Object bridge = null;
        for (WebView view : webViews) {
            // The first shown web view that has that object takes the call.
            bridge = shadowOf(view).getJavascriptInterface(objectName);
            if (bridge != null) {
                webView = view;
                break;
            }
        }
        if (bridge == null) {
            throw new IllegalArgumentException("no shown web view has a bridge object '" + objectName + "' ("
                    + webViews.size() + " web view(s) shown)");
        }
        Method method = null;
        // Name, argument count and the annotation must all match; among equal overloads the last
        // one listed wins.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == args.size()
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("'" + objectName + "' (" + bridge.getClass().getName()
                    + ") has no @JavascriptInterface method " + methodName + " with " + args.size() + " argument(s)");
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = jsValue(args.get(i), method.getParameterTypes()[i]);
        }
        // null when the page was not loaded through loadWebPages.
        System.out.println("   (web page " + webPages.get(webView) + ")");
        // Taken before the call, so only a script or URL the call caused is printed.
        String scriptBefore = shadowOf(webView).getLastEvaluatedJavascript();
        String urlBefore = shadowOf(webView).getLastLoadedUrl();
        Method chosen = method;
        Object receiver = bridge;
        Object[] returned = new Object[1];
        Throwable[] thrown = new Throwable[1];
        chosen.setAccessible(true);  // a page calls a method of a private class too
        // Run off the main thread and joined, so code that checks its thread acts as on a device
        // and the step stays in order.
        Thread thread = new Thread(() -> {
            try {
                returned[0] = chosen.invoke(receiver, values);
            } catch (InvocationTargetException e) {
                // The bridge method's own exception, not the reflection wrapper, is what gets
                // reported.
                thrown[0] = e.getCause();
            } catch (IllegalAccessException e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (thrown[0] != null) {
            throw new IllegalStateException("the bridge method " + methodName + " threw", thrown[0]);
        }
        if (chosen.getReturnType() != void.class) {
            System.out.println("   (returns " + returned[0] + ")");
        }
        // Work the bridge method posted to the main thread runs before the result is read.
        settle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String url = shadowOf(webView).getLastLoadedUrl();
        // A script the app evaluated is printed in preference to a load.
        if (script != null && !script.equals(scriptBefore)) {
            System.out.println("   (the page gets: " + script + ")");
        } else if (url != null && !url.equals(urlBefore)) {
            System.out.println("   (web view loads " + url + ")");
        }
    }

    /**
     * "@broadcast:ACTION|KEY=VALUE...": a broadcast to the app, as a push SDK's service sends it
     * (category: the app's package), with string extras; each part percent-decoded.
     */
    private void sendBroadcast(String spec) {
        String[] parts = spec.split("\\|");
        // The package keeps the broadcast inside the app; the category is the package name, as a
        // push SDK's service sets it.
        Intent intent = new Intent(Uri.decode(parts[0])).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        for (int i = 1; i < parts.length; i++) {
            String[] keyValue = parts[i].split("=", 2);
            // A key without '=' gets an empty string.
            intent.putExtra(Uri.decode(keyValue[0]), keyValue.length > 1 ? Uri.decode(keyValue[1]) : "");
        }
        app.sendBroadcast(intent);
    }

    /**
     * "@link:URL": a link of the shown web page is tapped: the WebViewClient decides
     * (shouldOverrideUrlLoading), else the web view loads the URL.
     */
    private void followLink(String url) {
        List<WebView> views = shown(WebView.class);
        if (views.isEmpty()) {
            throw new IllegalArgumentException("no web view shown");
        }
        // The last shown web view, in window order, is on the top window.
        WebView view = views.get(views.size() - 1);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // With no client, or a client that does not take the link, the load is recorded here and
        // fetched at the next follow().
        if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    /**
     * Loads the page a shown WebView was given, as a device's would (Robolectric's loads nothing):
     * GET with the cookies the app set in CookieManager (a file:///android_asset/ page: read from the
     * app's assets), then onPageStarted, onProgressChanged(100)
     * and onPageFinished, or onReceivedError (main frame) if the page can't be had. Its scripts
     * don't run (see "@js:"). Returns whether a page was loaded.
     */
    private boolean loadWebPages() {
        if (stack.isEmpty()) {
            return false;
        }
        List<WebView> views = shown(WebView.class);
        boolean loaded = false;
        for (WebView view : views) {
            String url = shadowOf(view).getLastLoadedUrl();
            // put returns the previous URL, so each new URL is loaded once per view. The URL is
            // recorded even when it is neither http(s) nor an asset page.
            if (url == null || url.equals(webViewUrls.put(view, url)) || !url.matches("https?://.*|file:///android_asset/.*")) {
                continue;
            }
            webPages.put(view, url);
            loaded = true;
            String text;
            int status;
            try {
                if (url.startsWith("file:")) {  // a page of the app's assets
                    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(22))) {
                        text = new String(readAll(in), "UTF-8");
                        status = 200;
                    }
                } else {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null) {
                        http.setRequestProperty("Cookie", cookies);
                    }
                    // A connection that cannot be made throws IOException and is treated as status
                    // -1.
                    status = http.getResponseCode();
                    // The error stream may be null, and the text is then empty.
                    try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
                        text = in == null ? "" : new String(readAll(in), "UTF-8");
                    }
                }
            } catch (IOException e) {
                status = -1;
                text = e.toString();
            }
            // Drops the head and every tag, collapses whitespace, and prints at most 300
            // characters.
            text = text.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            System.out.println("   (web page " + url + ": " + (status < 0 ? "" : status + " ")
                    + (text.length() > 300 ? text.substring(0, 300) + "..." : text) + ")");
            WebViewClient client = shadowOf(view).getWebViewClient();
            if (client == null) {
                continue;
            }
            client.onPageStarted(view, url, null);
            // 2xx and 3xx finish the page; -1 reports ERROR_CONNECT, and any other status
            // ERROR_UNKNOWN.
            if (status >= 200 && status < 400) {
                if (shadowOf(view).getWebChromeClient() != null) {
                    shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
                }
                client.onPageFinished(view, url);
            } else {
                int code = status < 0 ? WebViewClient.ERROR_CONNECT : WebViewClient.ERROR_UNKNOWN;
                client.onReceivedError(view, mainFrameRequest(url), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return code;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "HTTP " + code;
                    }
                });
            }
        }
        return loaded;
    }

    /**
     * The failed request as the main frame's GET, which is what error handlers usually check.
     */
    private static WebResourceRequest mainFrameRequest(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override public boolean isForMainFrame() {
                return true;
            }

            @Override public boolean isRedirect() {
                return false;
            }

            @Override public boolean hasGesture() {
                return false;
            }

            @Override public String getMethod() {
                return "GET";
            }

            @Override public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Numbers that don't parse throw NumberFormatException; for booleans, anything but "true" in
     * any case is false.
     */
    private static Object jsValue(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        throw new IllegalArgumentException("a page can't pass a " + type.getSimpleName());
    }

    /** The shown views of that type in the tree, in order. */
    /** The shown views of a type in every window, top screen and its dialogs and popups. */
    private <T extends View> List<T> shown(Class<T> type) {
        List<T> views = new ArrayList<>();
        // Bottom window first, so the views come out in window order.
        for (View window : windows()) {
            collect(window, type, views);
        }
        return views;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        if (!view.isShown()) {
            return;
        }
        // A match's own children are not searched, so a WebView nested inside another is not
        // listed.
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, views);
            }
        }
    }

    // ---------------------------------------------------------------- activities

    private void launch(Intent intent) throws Exception {
        // The first screen wants no result (-1).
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
            // More than 50 rounds in one step means screens keep opening or closing; stopping
            // beats looping forever.
            if (rounds == 50) {
                throw new IllegalStateException("the app keeps starting or closing screens (50 rounds in one step)");
            }
            settle();
            // After settling, so an engine started during the step is listened to in this round.
            listenToFlutterEvents();
            reapFinishedBelowTop();
            // a screen started with a service comes up before the service's work ends (it runs in the background)
            List<ShadowActivity.IntentForResult> started = takeStartedActivities();
            // Services and web pages run only when no screen is waiting to start. Either one means
            // another round, to settle what they posted.
            if (started.isEmpty() && (runStartedServices() || loadWebPages())) {
                continue;
            }
            Screen top = stack.peek();
            boolean topFinishing = top != null && top.activity().isFinishing();
            if (started.isEmpty() && !topFinishing) {
                break;
            }
            // The top is printed before it is covered or closed, unless it is the one already
            // shown before the step.
            if (top != null && top.activity() != shown) {
                show(top.activity());  // what was on screen before it was replaced
                shown = top.activity();
            }
            for (ShadowActivity.IntentForResult next : started) {
                // Started in the order taken, each with its request code.
                start(next.intent, next.requestCode);
            }
            // Only when nothing was started: one finishing top is closed per round, so a chain of
            // finishes goes down one screen at a time.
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
            // An implicit intent is resolved through the package manager; an explicit one names
            // its class.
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
            // The intent is set first so the service sees this start's intent; start ids go 1, 2,
            // 3, ...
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
            // Only the top screen's starts are taken, with their request codes.
            while ((next = shadowOf(any).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
        }
        Intent intent;
        // The application's queue is always drained. Its intents are started only when no screen
        // exists, with no result wanted.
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
            // Paused before the new screen's setup and stopped after it, as the system orders
            // onPause, the new screen's start, then onStop.
            below.controller.pause();
        }
        // a copy: building names the component in the intent, and the caller's result is matched to the intent as started
        stack.push(new Screen(Robolectric.buildActivity(type, new Intent(intent)).setup(), intent, requestCode));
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
        // NEW_TASK with CLEAR_TASK closes every screen and then builds a new one.
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.peek());
            }
            return false;
        }
        // An activity missing from the manifest counts as standard.
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException notInManifest) {
            // standard
        }
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        if (!clearTop && !singleTop) {
            return false;  // standard: a new instance, even over one of its kind
        }
        Screen existing = null;
        // Top first. Without clear-top only the top screen is looked at, and screens already
        // finishing are skipped.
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
        // Clear-top without single-top: the found screen closes too and a new one is built.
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
        // Only the top screen is resumed; every screen below it has been stopped.
        return screen == stack.peek();  // only the top screen is resumed, the others are stopped
    }

    /** Closes a screen as the system does when the task rules remove it. */
    private void close(Screen screen) {
        // Only the top needs pausing and stopping; the others are already stopped.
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
        // Activities of other packages are never started here; null makes start() print that
        // nothing was started.
        return activity == null || !app.getPackageName().equals(activity.packageName) ? null : activity.name;
    }

    /** The top activity finished: it goes, its result reaches the one below, which comes back. */
    private void finishTop() {
        Screen done = stack.pop();
        done.controller.pause();
        Screen below = stack.peek();
        if (below != null) {
            below.controller.restart();  // onRestart, onStart, then the result, then onResume
            // Only a screen started for a result, with a request code of 0 or more, hands one
            // back.
            if (done.requestCode >= 0) {
                ShadowActivity result = shadowOf(done.activity());
                shadowOf(below.activity()).receiveResult(done.intent, result.getResultCode(), result.getResultIntent());
            }
            below.controller.resume();
        }
        // Stopped and destroyed after the screen below has resumed, in the system's order.
        done.controller.stop().destroy();
        System.out.println("== " + done.activity().getClass().getSimpleName() + " finished");
    }

    /** Activities under the top that finished (e.g. a launcher that started the next screen) are destroyed. */
    private void reapFinishedBelowTop() {
        List<Screen> finished = new ArrayList<>();
        for (Screen screen : stack) {
            // The top is left for finishTop, which hands back its result.
            if (screen != stack.peek() && screen.activity().isFinishing()) {
                finished.add(screen);
            }
        }
        // Removed after the scan, since the deque can't change while it is being iterated.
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
            // Busy while the main looper has tasks or an OkHttp call is running. A reply at 250 ms
            // restarts the 300 ms quiet wait.
            boolean busy = !main().isIdle() || BackendRule.okHttpCallRunning();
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
            // Videos start only once the app is quiet, and starting one counts as activity.
            if (!busy && playStartedVideos()) {
                quietSince = now;
            }
            // Gives network threads time to post their replies.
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
        List<VideoView> views = shown(VideoView.class);
        boolean started = false;
        for (VideoView view : views) {
            ShadowVideoView video = shadowOf(view);
            // Only views in the START state that are not yet playing get a player.
            if (video.getCurrentVideoState() != ShadowVideoView.START || !playing.add(view)) {
                continue;
            }
            started = true;
            Uri uri = Uri.parse(video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath());
            int duration = mp4Duration(uri);
            if (duration < 0) {
                System.out.println("   (video " + uri + " can't be played here)");
                // A video that can't be read gets an unknown-error report, not a silent stop.
                video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                continue;
            }
            // The read length, with no preparation delay, so prepare() finishes at once.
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
            // Reported right away, as the first frame shown.
            shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            System.out.println("   (video " + uri + " plays, " + duration + " ms)");
        }
        return started;
    }

    /** The length in ms of an MP4 video (its "mvhd" box), or -1 if it can't be read. */
    private int mp4Duration(Uri uri) throws IOException {
        byte[] data;
        String last = uri.getLastPathSegment();
        // An android.resource URI with a numeric last segment names a raw resource by id.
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
            // Other schemes, such as http or content, are not read and count as unplayable.
            return -1;
        }
        return (int) com.pili.pldroid.player.widget.PLVideoTextureView.mp4Duration(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read() returns -1; a read of 0 also ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }


    @SuppressWarnings("deprecation")  // Toast.getView: the app's custom toasts carry their text in a view
    private void printNewToasts() {
        // the sounds of res/raw the app played (MediaPlayer.create, see RawSoundPlayer)
        for (; soundsSeen < sounds.size(); soundsSeen++) {
            DataSource played = shadowOf(sounds.get(soundsSeen)).getDataSource();
            // The URI sits in a private field of DataSource.
            String source = played == null ? "" : ReflectionHelpers.<String>getField(played, "dataSource");
            // Only raw resource URIs with a numeric id are printed as sounds.
            if (source.matches("android\\.resource://.*/\\d+")) {
                int id = Integer.parseInt(source.substring(source.lastIndexOf('/') + 1));
                System.out.println("   (sound: " + app.getResources().getResourceEntryName(id) + ")");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) {
                appendTexts(toast.getView(), text);
            } else {
                // A toast without a view keeps its text in its shadow.
                text.append((String) ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
            System.out.println("   (toast: \"" + text + "\")");
        }
    }

    private static void appendTexts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            // Depth-first, joined with single spaces.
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
        // Needs a screen on the stack; every caller checks for an empty stack first.
        Activity activity = stack.peek().activity();
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // a popup built on the application context sits over the activity it was shown on
            boolean over = activityOf(root.getContext()) == activity || popupParent(root) == decor;
            // Detached or hidden windows are left out.
            if (root != decor && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && over) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The root view of the window a PopupWindow's window was shown over, or null for another window. */
    private static View popupParent(View root) {
        // Only PopupWindow's own decor view has a parent window to look up.
        if (!root.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")) {
            return null;
        }
        // this$0 is the PopupWindow the decor view belongs to; it holds its parent's root view
        // weakly, so it may be gone.
        WeakReference<View> parent = ReflectionHelpers.getField(ReflectionHelpers.getField(root, "this$0"), "mParentRootView");
        return parent == null ? null : parent.get();
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrappers down to an Activity; the application context gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View topWindow() {
        List<View> windows = windows();
        // The last window is the top one.
        return windows.get(windows.size() - 1);
    }

    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " (label: " + activity.getTitle() + ")");
        // Only the content view is dumped, not the window's own decor.
        dump(activity.findViewById(android.R.id.content), "");
        List<View> windows = windows();
        // Every window after the first lies over the screen.
        for (View window : windows.subList(1, windows.size())) {
            System.out.println("-- window over it: " + window.getClass().getSimpleName());
            dump(window, "");
        }
        screenshot(windows, name);
    }

    private void screenshot(List<View> windows, String name) throws IOException {
        View decor = windows.get(0);
        // A window not yet laid out has no size and can't be drawn.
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
                // dimAmount 0.6 gives alpha round(0.6 × 255) = 153.
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window within the screen by its gravity and its x and y offsets.
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        // For example "3-MainActivity.png" for the third screenshot of the run.
        File file = new File("target/screens", (++screenshots) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality of 100 has no effect on it.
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
            // The hint is printed only when the field is empty, as the screen shows it.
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
        // Children of a gone group are not listed; those of an invisible group are.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The device's address book (the provider of ContactsContract.AUTHORITY, which Robolectric
     * lacks), empty at the start: "contacts" (one row a person: _id, display_name,
     * has_phone_number, also by id as a picker returns it) and "data/phones" (one row a number:
     * _id, contact_id, display_name, data1 = the number). A test installs it with
     * Robolectric.setupContentProvider(RunApp.DeviceContacts.class, ContactsContract.AUTHORITY).
     */
    public static final class DeviceContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // An in-memory database, so the address book is empty at every start.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE numbers (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            // has_phone_number is computed: 1 when the person has at least one number.
            db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM numbers"
                    + " WHERE contact_id = people._id) AS has_phone_number FROM people");
            db.execSQL("CREATE VIEW phones AS SELECT n._id, n.contact_id, p.display_name, n.data1, 1 AS has_phone_number"
                    + " FROM numbers n JOIN people p ON p._id = n.contact_id");
            return true;
        }

        /** Adds a number (if any) to the person of that name, who is added if new. */
        public void add(String name, String number) {
            long id;
            // Found by exact name, so adding the same name again adds a number to the same person.
            try (Cursor person = db.rawQuery("SELECT _id FROM people WHERE display_name = ?", new String[]{name})) {
                id = person.moveToFirst() ? person.getLong(0) : -1;
            }
            if (id < 0) {
                ContentValues values = new ContentValues();
                values.put("display_name", name);
                id = db.insert("people", null, values);
            }
            // A null or empty number adds only the person.
            if (number != null && !number.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("contact_id", id);
                values.put("data1", number);
                db.insert("numbers", null, values);
            }
            System.out.println("   (contact " + id + ": " + name + (number == null ? "" : ", " + number) + ")");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // Only "contacts/..." and "data/phones/..." are served; any other path throws.
            String table = path.size() >= 1 && path.get(0).equals("contacts") ? "contacts"
                    : path.size() >= 2 && path.get(0).equals("data") && path.get(1).equals("phones") ? "phones" : null;
            if (table == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            String last = uri.getLastPathSegment();
            // A numeric last segment selects that row by _id, combined with any selection the
            // caller gave.
            if (last != null && last.matches("\\d+")) {  // one row by its id
                selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
                List<String> args = new ArrayList<>(Collections.singletonList(last));
                if (selectionArgs != null) {
                    Collections.addAll(args, selectionArgs);
                }
                selectionArgs = args.toArray(new String[0]);
            }
            // Rows come in _id order unless the caller sorts them.
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder == null ? "_id" : sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("the app only reads contacts");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the app only reads contacts");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the app only reads contacts");
        }
    }
}
