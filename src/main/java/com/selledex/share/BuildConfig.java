package com.selledex.share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
