package com.lorlania.yigou.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
