package com.selledex.utils;

public final class BuildConfig {
}
