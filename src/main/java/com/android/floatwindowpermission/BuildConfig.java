package com.android.floatwindowpermission;

public final class BuildConfig {
}
