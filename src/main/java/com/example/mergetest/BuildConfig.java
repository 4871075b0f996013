package com.example.mergetest;

public final class BuildConfig {
}
