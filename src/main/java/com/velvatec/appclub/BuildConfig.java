package com.velvatec.appclub;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
