package com.mirero.app.ktv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
