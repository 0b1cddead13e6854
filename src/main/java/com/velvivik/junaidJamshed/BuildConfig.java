package com.velvivik.junaidJamshed;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
