package com.lorratro.unrefacejni;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
