package com.dravirel.sy_wzqst.nine;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
