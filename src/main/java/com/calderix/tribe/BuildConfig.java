package com.calderix.tribe;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
