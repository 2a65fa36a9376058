package com.synotra.haimen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
