// Stand-in for the China Unicom auth SDK's login page; one-key login is not available here, so it is never opened.
package com.sdk.mobile.manager.login.cucc;

import android.app.Activity;

public class OauthActivity extends Activity {
}
