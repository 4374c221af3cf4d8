package com.pelnoria.wifi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
