package com.selledex.album;

public final class BuildConfig {
}
