package com.selledex.hybrid;

public final class BuildConfig {
}
