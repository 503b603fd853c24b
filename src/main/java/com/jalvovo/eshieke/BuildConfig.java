package com.jalvovo.eshieke;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
