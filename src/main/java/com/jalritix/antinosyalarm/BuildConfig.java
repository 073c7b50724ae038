package com.jalritix.antinosyalarm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
