/*
 * Shows a loading indicator, then after a one-second delay starts the one-key phone-binding flow,
 * opens the intent's target URL or the main page once that flow ends, and finishes itself. A
 * static handler with a weak reference carries the delayed message, and onDestroy removes any
 * pending message.
 */
package com.selledex.alpha.common.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import butterknife.Bind;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Extras;
import com.selledex.alpha.personal.utils.LoginUtil;
import com.selledex.alpha.utils.HomePageUtil;

import java.lang.ref.WeakReference;

public class EmptyActivity extends BaseActivity {


    public static final int BIND_PHONE = 1;
    MyHandler myHandler;
    @Bind(R.id.loading_status_view)
    LoadingStatusViewAlpha loadingStatusViewAlpha;

    private String nextStepUrl;


    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // The target URL may be absent, in which case the null value is passed on to the login
        // helper and to HomePageUtil.openUrlOrMain.
        nextStepUrl = getIntent().getStringExtra(Extras.URL);
    }

    @Override
    public void initialize() {
        loadingStatusViewAlpha.loading();
        myHandler=new MyHandler(this);
        // bindPhoneNumber() runs only when this delayed message arrives, 1000 ms later.
        myHandler.sendEmptyMessageDelayed(BIND_PHONE,1000);

    }


    private void bindPhoneNumber() {
        LoginUtil.getInstance().oneKeyBindPhone(this, nextStepUrl, new LoginUtil.IOneKeyLoginListener() {
            @Override
            public void close() {
               HomePageUtil.openUrlOrMain(EmptyActivity.this,nextStepUrl);
               loadingStatusViewAlpha.loadSuccess();
               finish();
            }

            @Override
            public void openFailed() {
               HomePageUtil.openUrlOrMain(EmptyActivity.this,nextStepUrl);
               finish();
            }

            // This callback does nothing, so the activity stays open until one of the closing
            // callbacks runs.
            @Override
            public void openSucess() {

            }

            @Override
            public void loginSucess() {
                HomePageUtil.openUrlOrMain(EmptyActivity.this,nextStepUrl);
                finish();
                // After a successful login, the SDK's own authorization screen is also closed, in
                // addition to this activity.
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }

            @Override
            public void loginFailed() {
                HomePageUtil.openUrlOrMain(EmptyActivity.this,nextStepUrl);
                finish();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHandler!=null)
        {
            // Clearing pending messages stops bindPhoneNumber() from running on a destroyed
            // activity.
            myHandler.removeCallbacksAndMessages(null);
            myHandler=null;
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activty_empty;
    }

    static class MyHandler extends Handler
    {
        /**
         * A weak reference keeps the queued message from holding the activity in memory after it
         * is gone.
         */
        WeakReference<EmptyActivity> mWeakReference;
        public MyHandler(EmptyActivity emptyActivity)
        {
            mWeakReference=new WeakReference<>(emptyActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            EmptyActivity emptyActivity=mWeakReference.get();
            // The message is ignored if the activity has already been collected or if the message
            // code is not BIND_PHONE.
            if (emptyActivity!=null&&msg.what==BIND_PHONE)
            {
                emptyActivity.bindPhoneNumber();
            }
        }
    }
}
