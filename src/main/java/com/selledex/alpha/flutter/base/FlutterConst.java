/*
 * Key strings shared by the launching code and the Flutter page: page name, parameter list, build
 * config and source page.
 */
package com.selledex.alpha.flutter.base;

public class FlutterConst {
    public static final String FLUTTER_PAGE_NAME = "flutter_page_name";  // Flutter 页面名称的key值
    public static final String KEY_PARAMS = "key_params"; // 传递给flutter页面参数的key值
    public static final String WHICH_BUILD_CONFIG = "buildConfig"; // 获取当前配置的key值
    public static final String FROM_PAGE = "fromPage"; // 来源页面的 key 值
}
