// Stand-in for the QQ connect SDK (com.tencent.connect): request codes of QQ results.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 0x2b02;
    public static final int REQUEST_QZONE_SHARE = 0x2b03;

    private Constants() {
    }
}
