/*
 * Makes every screen derived from it slide in from the right when it starts another activity and
 * slide out to the right when it finishes. Each start and finish override calls super first and
 * then overridePendingTransition, which affects the transition just requested.
 */
package com.selledex.album.core;

import android.content.Intent;
import android.os.Bundle;

import com.selledex.album.R;
import com.selledex.base.GMActivity;

public abstract class AlbumBaseActivity extends GMActivity {
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        transitionWithRightEnter();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        transitionWithRightEnter();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        transitionWithRightEnter();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        transitionWithRightEnter();
    }

    @Override
    public void finish() {
        super.finish();
        transitionWithRightExit();
    }

    //================================================================================
    //    Animation stuff
    //================================================================================

    @Override
    public void transitionWithRightEnter() {
        // The screen being opened plays the enter-right animation while the current one plays
        // standby.
        overridePendingTransition(R.anim.gm_album_activity_enter_right, R.anim.gm_album_activity_standby);
    }

    @Override
    public void transitionWithRightExit() {
        // On finish the screen below plays standby while the closing one plays exit-right.
        overridePendingTransition(R.anim.gm_album_activity_standby, R.anim.gm_album_activity_exit_right);
    }
}
