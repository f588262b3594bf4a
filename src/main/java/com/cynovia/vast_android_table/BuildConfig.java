package com.cynovia.vast_android_table;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
