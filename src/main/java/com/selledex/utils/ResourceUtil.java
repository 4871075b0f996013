/*
 * Looks up a string resource by id through the Context held by the UtilsManager singleton.
 */
package com.selledex.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * GetString
     *
     * @param id 字符串资源id
     * @return 资源对应的字符串
     */
    public static String getString(int id) {
        Context context = UtilsManager.getInstance().getContext();
        return context.getString(id);
    }
}
