package com.example.gmalpha_flutter;

public final class BuildConfig {
}
