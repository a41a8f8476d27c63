package com.norverio.ads.asbtimer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
