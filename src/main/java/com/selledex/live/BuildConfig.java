package com.selledex.live;

public final class BuildConfig {
}
