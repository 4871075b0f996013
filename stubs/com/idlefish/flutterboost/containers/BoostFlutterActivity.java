// Stand-in for FlutterBoost's BoostFlutterActivity: a container page whose Flutter view has nothing to
// render here (no Dart side), so it shows an empty frame. The page URL and params come from the Intent.
// A support FragmentActivity, as the page hands its fragment manager to FlutterHelper for the dialogs a page opens.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends FragmentActivity {
    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_PARAMS = "params";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    public String getContainerUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    public Map getContainerUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_PARAMS);
        return params instanceof Map ? (Map) params : new HashMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
