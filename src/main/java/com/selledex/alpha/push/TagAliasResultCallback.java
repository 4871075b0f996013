/*
 * JPush tag/alias result callback that logs success only when the code is 0 and ignores every
 * other code.
 */
package com.selledex.alpha.push;

import cn.jpush.android.api.TagAliasCallback;

import com.selledex.utils.LogUtil;

import java.util.Set;

class TagAliasResultCallback implements TagAliasCallback {
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {

        if (code == 0) {
            LogUtil.logMessage("设置alies成功====");
        }
    }
}
