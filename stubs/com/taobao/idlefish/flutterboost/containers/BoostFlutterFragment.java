// Stand-in for the old FlutterBoost API's fragment container, over the FlutterBoost stand-in (no Flutter engine here).
package com.taobao.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.idlefish.flutterboost.BoostFlutterNativeView;

import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * Old-API Flutter container fragment. It hosts a native view, lets the subclass register its plugins
 * on that view's registry, and names its page by getContainerName() with getContainerParams().
 */
public abstract class BoostFlutterFragment extends Fragment {

    private BoostFlutterNativeView nativeView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        nativeView = new BoostFlutterNativeView(inflater.getContext());
        onRegisterPlugins(nativeView.getPluginRegistry());
        // Returns an empty frame, so no page is drawn; the real container shows the Flutter view
        // here.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nativeView != null) {
            nativeView.destroy();
            nativeView = null;
        }
    }

    public abstract void onRegisterPlugins(PluginRegistry registry);

    /** Closes the page when the Flutter side asks for it. */
    public abstract void destroyContainer();

    public abstract String getContainerName();

    public abstract Map getContainerParams();
}
