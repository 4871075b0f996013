// Stand-in for the ShanYan one-key login SDK's auth page; one-key login is not available here, so it is never opened.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;

public class ShanYanOneKeyActivity extends Activity {
}
