// Stand-in for the China Mobile auth SDK's login page; one-key login is not available here, so it is never opened.
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
