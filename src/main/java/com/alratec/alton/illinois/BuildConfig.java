package com.alratec.alton.illinois;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
