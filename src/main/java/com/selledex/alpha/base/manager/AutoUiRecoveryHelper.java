/*
 * Reloads failed loading screens once the network comes back. Callers register an object that owns
 * a LoadingStatusViewAlpha field. The helper finds that view by reflection and stores it in a map
 * keyed by the object, but only if it has a callback. When AutoNetManager reports that the network
 * is available, each stored view that is visible, not loading and marked as failed has its
 * callback's clickReLoading posted to a handler. The first getInstance call creates the helper and
 * starts the network listener; later calls ignore their argument.
 */
package com.selledex.alpha.base.manager;

import android.app.Application;
import android.os.Handler;
import android.view.View;

import com.selledex.alpha.common.http.AutoNetManager;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

public class AutoUiRecoveryHelper implements AutoNetManager.OnNetChangedListener {

    private static AutoUiRecoveryHelper instance;
    private AutoNetManager netManager;
    private HashMap<Object, LoadingStatusViewAlpha> statusViews;
    /**
     * Created without a Looper argument, so it uses the looper of the thread that first calls
     * getInstance, and reloads run on that thread.
     */
    private Handler handler = new Handler();
    private boolean recovering = false;

    public static AutoUiRecoveryHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AutoUiRecoveryHelper(application);
        }
        return instance;
    }

    private AutoUiRecoveryHelper(Application application) {
        netManager = new AutoNetManager(application).setListener(this);
        statusViews = new HashMap<>();
        netManager.register();
    }

    /**
     * Registering the same object twice does nothing. The object is silently skipped if it has no
     * matching field, if the field is null, or if the view has no callback, since reloading needs
     * that callback.
     */
    public void register(Object object) {
        if (statusViews.containsKey(object)) return;
        LoadingStatusViewAlpha statusView = null;
        // Only fields declared on the object's own class are checked, not inherited ones, and the
        // field type must equal the class exactly, so a field typed as a subclass is not matched.
        Object obj = findStatusView(object, LoadingStatusViewAlpha.class);
        if (obj != null) statusView = (LoadingStatusViewAlpha) obj;
        if (statusView == null) return;
        if (statusView.getCallback() == null) return;
        statusViews.put(object, statusView);
    }

    /**
     * The map holds the object and its view strongly until this removes them.
     */
    public void unregister(Object object) {
        if (!statusViews.containsKey(object)) return;
        statusViews.remove(object);
    }

    // Looks up, via reflection, the first declared field of the given type on the object
    private Object findStatusView(Object object, Class clazz) {
        Class<?> classActivity = object.getClass();
        Field[] fields = classActivity.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().equals(clazz)) {
                field.setAccessible(true);
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onNetAvailable() {
        Iterator<Object> iterator = statusViews.keySet().iterator();
        while (iterator.hasNext()) {
            Object postman = iterator.next();
            LoadingStatusViewAlpha statusView = statusViews.get(postman);
            // Each check skips only the current view, so a view that is loading, not failed or
            // hidden is passed over while the rest are still reloaded.
            if (statusView.isLoading()) continue;
            if (!statusView.isLoadingFailed()) continue;
            if (statusView.getVisibility() != View.VISIBLE) continue;
            // Posting defers each reload to the handler's thread instead of running it inside the
            // network callback.
            handler.post(() -> {
                reloadStatusView(statusView);
            });
        }
    }

    /**
     * Calls the callback's clickReLoading; register only kept views whose callback was non-null at
     * that time.
     */
    private static void reloadStatusView(LoadingStatusViewAlpha loadingStatusView) {
        loadingStatusView.getCallback().clickReLoading();
    }

    @Override
    public void onNetLost() {

    }

}
