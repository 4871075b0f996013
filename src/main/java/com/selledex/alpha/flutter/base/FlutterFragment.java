/*
 * A Flutter Boost fragment container that registers the generated Flutter plugins and reports its
 * name and a "tag" parameter to the framework. newInstance stores the engine id as that tag in the
 * argument bundle, and getContainerParams reads it back. The fragment must therefore have
 * arguments before its params are requested.
 */
package com.selledex.alpha.flutter.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.idlefish.flutterboost.containers.BoostFlutterFragment;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends BoostFlutterFragment
{

    /**
     * A null bundle is replaced with an empty tag, so getContainerParams() can always read the arguments.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        if (args == null) {
            args = new Bundle();
            args.putString("tag", "");
        }
        super.setArguments(args);
    }

    public void setTag(String tag) {
        // Replaces any existing arguments with a bundle that holds only the tag.
        Bundle args = new Bundle();
        args.putString("tag", tag);
        super.setArguments(args);
    }
    public static FlutterFragment newInstance(String engineId) {
        FlutterFragment fragment= new FlutterFragment();
        fragment.setTag(engineId);
        return fragment;
}
    @Override
    public void onRegisterPlugins(PluginRegistry registry) {
        GeneratedPluginRegistrant.registerWith(registry);
    }

    /**
     * Left empty, so destroying the container does no extra work in this class.
     */
    @Override
    public void destroyContainer() {
    }

    @Override
    public String getContainerName() {
        return "flutterFragment";
    }

    @Override
    public Map getContainerParams() {
        HashMap params = new HashMap<>();
        params.put("tag", getArguments().getString("tag"));
        return params;
    }
}
