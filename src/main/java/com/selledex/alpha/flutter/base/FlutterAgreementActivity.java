/*
 * Turns an incoming view URI into a Flutter page launch. intentWithActionView collects the page
 * name and every other query parameter, then adds the build channel and REFERRER. initialize
 * passes these as extras through PageRouter and finishes. initialize relies on
 * intentWithActionView having run first; otherwise the name extra is null.
 */
package com.selledex.alpha.flutter.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.utils.DevelopUtils;

import java.util.ArrayList;
import java.util.Set;

public class FlutterAgreementActivity extends BaseActivity {

    private String flutterPageName;
    private ArrayList<FlutterMap> pageParams = new ArrayList<>();

    @Override
    public void initialize() {
        Intent intent = new Intent();
        intent.putExtra(FlutterConst.FLUTTER_PAGE_NAME, flutterPageName);
        if (pageParams.size() > 0) {
            intent.putParcelableArrayListExtra(FlutterConst.KEY_PARAMS, pageParams);
        }
        PageRouter.routeUrlWithIntent(this, "gmlike://flutterPage", intent);
        // Finishing right after the launch keeps this screen out of the back stack.
        finish();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_flutter_agreement;
    }

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
        flutterPageName = data.getQueryParameter(FlutterConst.FLUTTER_PAGE_NAME);
        Set<String> keys = data.getQueryParameterNames();
        // The name set yields each parameter once, and getQueryParameter gives its first value.
        // For example, ?flutter_page_name=home&id=7 adds only id=7 here.
        for (String key : keys) {
            if (!TextUtils.equals(key, FlutterConst.FLUTTER_PAGE_NAME)) {
                pageParams.add(new FlutterMap(key, data.getQueryParameter(key)));
            }
        }
        pageParams.add(new FlutterMap(FlutterConst.WHICH_BUILD_CONFIG, DevelopUtils.getBuildChannel()));
        pageParams.add(new FlutterMap(FlutterConst.FROM_PAGE, REFERRER));
    }

    @Override
    public boolean needStatisticsPVEvent() {
        return false;
    }
}
