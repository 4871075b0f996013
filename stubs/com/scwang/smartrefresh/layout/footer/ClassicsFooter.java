// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.footer.ClassicsFooter (only its no-more-data text).
package com.scwang.smartrefresh.layout.footer;

public class ClassicsFooter {
    /** Text a footer shows once there is no more data. */
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";
}
